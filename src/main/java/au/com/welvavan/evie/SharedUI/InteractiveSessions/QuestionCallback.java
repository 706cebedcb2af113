package au.com.welvavan.evie.SharedUI.InteractiveSessions;

/**
 * Told when the answer of a poll question changes.
 */
public interface QuestionCallback {
    /**
     * Called after every tap on an option, including the one already selected.
     */
    void onAnswerChanged();
}
