package au.com.welvavan.evie.SharedUI.InteractiveSessions;

/**
 * Shows the vote button at the first answer.
 */
class VoteQuestionCallback implements QuestionCallback {
    final VoteView view;

    VoteQuestionCallback(VoteView view) {
        this.view = view;
    }

    @Override
    public void onAnswerChanged() {
        // Only while firstBuild is set; later answer changes leave the button as it is.
        if (view.firstBuild)
            view.buildVoteButton();
    }
}
