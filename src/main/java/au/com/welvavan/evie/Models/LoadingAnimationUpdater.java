package au.com.welvavan.evie.Models;

import android.animation.ValueAnimator;

/**
 * Grows the loading circle with the animator's value and redraws the view.
 */
class LoadingAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    final ANLoadingView view;

    LoadingAnimationUpdater(ANLoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce float values, or this cast throws.
        view.radius = (Float) animator.getAnimatedValue();
        // Redraws with the new radius.
        view.invalidate();
    }
}
