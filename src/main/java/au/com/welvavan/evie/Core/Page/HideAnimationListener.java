/*
 * Finishes the filter page's hide: when the slide ends, it detaches itself from the set and sets
 * filterPage GONE, so the page no longer takes space or touches. Start and repeat events are
 * ignored.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

class HideAnimationListener implements Animation.AnimationListener {
    final HideAnimationClickListener parentListener;
    final AnimationSet set;

    HideAnimationListener(HideAnimationClickListener parent, AnimationSet s) {
        parentListener = parent;
        set = s;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        set.setAnimationListener(null);

        parentListener.owner.filterPage.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
