/*
 * Opens the filter page. It sets backPending, makes filterPage visible first so the slide can be
 * seen, and slides it up from one parent height below over 300 ms. Then it builds the page's
 * contents.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class ShowAnimationClickListener implements View.OnClickListener {
    final ScheduleFragment owner;

    ShowAnimationClickListener(ScheduleFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.backPending = true;

        owner.filterPage.setVisibility(View.VISIBLE);

        AnimationSet set = new AnimationSet(false);

        // Y moves from a full parent height below back to 0; X is unchanged.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(300);
        set.addAnimation(animation);
        owner.filterPage.startAnimation(set);

		/* call to configure the details for this filter page */
        owner.buildFilterPage();
    }
}
