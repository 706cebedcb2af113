/*
 * Hides the filter page by clearing backPending and sliding filterPage down over 300 ms.
 * HideAnimationListener sets the page GONE only after the slide ends, so it stays visible while
 * moving.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class HideAnimationClickListener implements View.OnClickListener {
    final ScheduleFragment owner;

    HideAnimationClickListener(ScheduleFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {

        owner.backPending = false;

        AnimationSet set = new AnimationSet(false);

        // X stays put while Y moves from 0 to a full parent height, pushing the page off the
        // bottom edge.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
        animation.setDuration(300);
        set.addAnimation(animation);

        set.setAnimationListener(new HideAnimationListener(this, set));

        owner.filterPage.startAnimation(set);
    }
}
