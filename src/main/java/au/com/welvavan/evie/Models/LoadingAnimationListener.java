package au.com.welvavan.evie.Models;

import android.animation.Animator;

/**
 * Swaps the loading view's colours on each repeat, so every new circle grows over the last one.
 */
class LoadingAnimationListener implements Animator.AnimatorListener {
    final ANLoadingView view;

    LoadingAnimationListener(ANLoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // Flipped once per repeat, so each cycle draws in the other colour; the other callbacks
        // have nothing to do.
        view.dark = !view.dark;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
