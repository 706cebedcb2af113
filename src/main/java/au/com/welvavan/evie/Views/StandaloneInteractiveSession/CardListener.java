package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

/**
 * Told which action of the interact card was tapped: 0 ask, 1 discuss, 2 vote, 3 the card's page.
 */
public interface CardListener {
    /**
     * InteractiveSessionCard passes a null moduleIndex for action 3, and otherwise passes the
     * action itself.
     */
    void onCardAction(Integer moduleIndex, int action);
}
