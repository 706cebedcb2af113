/*
 * When run, collapses the session activity's AAQ message layout; GONE also gives up its layout
 * space, unlike INVISIBLE.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.View;

/**
 * Hides the AAQ prompt once questions are listed.
 */
class HideAaqMessageRunnable implements Runnable {
    final InteractiveSessionActivity activity;

    HideAaqMessageRunnable(InteractiveSessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.aaqMessageLayout.setVisibility(View.GONE);
    }
}
