/*
 * Drives the filter banner height per frame: reads the animator's Integer value, assigns it to
 * filterBanner's layout height, then requests a fresh layout pass.
 */
package au.com.welvavan.evie.Core.Page;

import android.animation.ValueAnimator;

class HeightAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    final ScheduleFragment owner;

    HeightAnimationUpdater(ScheduleFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        Integer value = (Integer) animator.getAnimatedValue();
        owner.filterBanner.getLayoutParams().height = value.intValue();
        owner.filterBanner.requestLayout();
    }
}
