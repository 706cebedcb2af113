/*
 * Sets touchEnabled back to true on the FancyImageView it was built with when an animation it
 * listens to ends, so touches work again.
 */
package au.com.welvavan.evie.Views;

import android.animation.Animator;

import au.com.welvavan.evie.Models.ImageAnimatorListener;

class FancyImageAnimationEndListener extends ImageAnimatorListener {

    final FancyImageView image;

    FancyImageAnimationEndListener(FancyImageView view) {

        image = view;
    }
    @Override
    public void onAnimationEnd(Animator animation) {

        image.touchEnabled = true;

    }
}
