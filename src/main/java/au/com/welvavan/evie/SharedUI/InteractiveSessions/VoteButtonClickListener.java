/*
 * Forwards a tap on the poll's vote button to its vote view, which submits the answer.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.View;

/**
 * Submits the answer of the poll.
 */
class VoteButtonClickListener implements View.OnClickListener {
    final VoteView view;

    VoteButtonClickListener(VoteView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.submitVote();
    }
}
