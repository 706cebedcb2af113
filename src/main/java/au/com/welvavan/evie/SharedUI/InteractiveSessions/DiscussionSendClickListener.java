/*
 * Hands a tap on the discussion send button to the session activity, which does the sending and
 * gets the tapped view.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.View;

/**
 * Sends the message typed in the discussion tab.
 */
class DiscussionSendClickListener implements View.OnClickListener {
    final InteractiveSessionActivity activity;

    DiscussionSendClickListener(InteractiveSessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendDiscussion(v);
    }
}
