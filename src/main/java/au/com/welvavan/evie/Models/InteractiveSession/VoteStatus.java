package au.com.welvavan.evie.Models.InteractiveSession;

/**
 * Outcome of an AAQ up-vote: accepted, refused by the server, or no usable reply.
 */
public enum VoteStatus {
    /**
     * Callers switching on this must handle ERROR apart from FAILED.
     */
    SUCCESS, FAILED, ERROR
}
