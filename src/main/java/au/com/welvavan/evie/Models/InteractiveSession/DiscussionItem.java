package au.com.welvavan.evie.Models.InteractiveSession;

/**
 * One message of the session's discussion.
 */
public class DiscussionItem {
    /**
     * Filled by SessionManager.parse. A missing field reads as empty text, never null.
     */
    public String name;
    public String text;
}
