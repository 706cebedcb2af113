/*
 * Applies each frame of the integer animation started in DatePageFragment.updateParallax as the
 * parallax header's offset.
 */
package au.com.welvavan.evie.Core.Page;

import android.animation.ValueAnimator;

class ParallaxUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DatePageFragment owner;
    ParallaxUpdateListener(DatePageFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.parallaxHeader.setParallaxOffset((Integer) animation.getAnimatedValue());
    }
}
