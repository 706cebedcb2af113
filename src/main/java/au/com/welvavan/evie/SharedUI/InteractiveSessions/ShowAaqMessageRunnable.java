package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.View;

/**
 * Shows the AAQ prompt while there are no questions.
 */
class ShowAaqMessageRunnable implements Runnable {
    final InteractiveSessionActivity activity;

    ShowAaqMessageRunnable(InteractiveSessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Counterpart of HideAaqMessageRunnable; both only set visibility, so running either
        // repeatedly is harmless.
        activity.aaqMessageLayout.setVisibility(View.VISIBLE);
    }
}
