/*
 * Re-enables touch on its FancyImageView when a watched animation ends, by setting the view's
 * touchEnabled flag back to true.
 */
package au.com.welvavan.evie.Views;

import android.animation.Animator;

import au.com.welvavan.evie.Models.ImageAnimatorListener;

class FancyImageAnimationListener extends ImageAnimatorListener {

    final FancyImageView image;

    FancyImageAnimationListener(FancyImageView view) {

        image = view;
    }
    @Override
    public void onAnimationEnd(Animator animation) {

        image.touchEnabled = true;
    }

}
