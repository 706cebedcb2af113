package au.com.welvavan.evie.SharedUI.InteractiveSessions;

/**
 * Puts the AAQ prompt back in place of the submitted tick.
 */
class ClearSubmittedRunnable implements Runnable {
    final InteractiveSessionActivity activity;

    ClearSubmittedRunnable(InteractiveSessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Delegates to the activity, which owns the AAQ message views.
        activity.resetAaqMessage();
    }
}
