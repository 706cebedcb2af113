package au.com.welvavan.evie.Models.InteractiveSession;

/**
 * Told when the server has accepted an answer to a poll question.
 */
public interface VoteListener {
    /**
     * questionId identifies the question whose answer the server accepted.
     */
    void onVote(int questionId);
}
