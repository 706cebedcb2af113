package au.com.welvavan.evie.Models.InteractiveSession;

/**
 * Callbacks of SessionManager, on the UI thread.
 */
public interface SessionListener {
    /**
     * The module has no session at the moment.
     */
    void onEmpty();

    /**
     * The given question is done with, so it shows results instead of the vote view.
     */
    void onDismiss(int questionId);

    /**
     * Called for every successfully parsed poll, even when nothing has changed since the last one.
     */
    void onSessionUpdate(SessionData data);
}
