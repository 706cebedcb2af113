package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.View;

/**
 * Sends the question typed in the AAQ tab.
 */
class AaqSendClickListener implements View.OnClickListener {
    final InteractiveSessionActivity activity;

    AaqSendClickListener(InteractiveSessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tapped view is handed on to the activity unchanged.
        activity.sendAaq(v);
    }
}
