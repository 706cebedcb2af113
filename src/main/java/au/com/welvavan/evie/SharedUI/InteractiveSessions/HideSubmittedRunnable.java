package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.View;

/**
 * Hides the submitted banner after its fade-out.
 */
class HideSubmittedRunnable implements Runnable {
    final InteractiveSessionActivity activity;
    final View submittedView;

    HideSubmittedRunnable(InteractiveSessionActivity activity, View submittedView) {
        this.activity = activity;
        this.submittedView = submittedView;
    }

    @Override
    public void run() {
        // GONE frees the banner's space; the view is the one passed in, not looked up.
        submittedView.setVisibility(View.GONE);
        // faded out; opaque again for the next time it shows
        submittedView.setAlpha(1f);
    }
}
