/*
 * Binds one question row to a vote: a tap passes that question's session id to the activity,
 * reached through the list updater, which handles the vote.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.View;

/**
 * A tap on a question toggles the user's up-vote.
 */
class QuestionClickListener implements View.OnClickListener {
    final QuestionListUpdater updater;
    final InteractiveSessionItem question;

    QuestionClickListener(QuestionListUpdater updater, InteractiveSessionItem question) {
        this.updater = updater;
        this.question = question;
    }

    @Override
    public void onClick(View v) {
        updater.activity.onVote(question.getSessionId());
    }
}
