/*
 * On each animation frame, sets filterBanner's layout height to the animator's current value and
 * requests layout; the animator must produce Integer values, or the cast fails.
 */
package au.com.welvavan.evie.Core.Page;

import android.animation.ValueAnimator;

class HeightAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final ScheduleFragment owner;

    HeightAnimationListener(ScheduleFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        Integer value = (Integer) animator.getAnimatedValue();
        owner.filterBanner.getLayoutParams().height = value.intValue();
        owner.filterBanner.requestLayout();
    }
}
