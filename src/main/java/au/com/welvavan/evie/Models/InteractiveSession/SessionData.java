package au.com.welvavan.evie.Models.InteractiveSession;

import java.util.ArrayList;

/**
 * One poll result of a session: which tabs are open, the current question and the comments.
 */
public class SessionData {
    public int sessionId;
    /**
     * True while answers to the current question are accepted.
     */
    public boolean open;
    /**
     * Each flag is false when the reply leaves it out.
     */
    public boolean aaqEnabled, discussionEnabled, votingEnabled;
    public QuestionModel question;
    public ArrayList<DiscussionItem> discussionItems = new ArrayList<DiscussionItem>();
    public ArrayList<Comment> newComments = new ArrayList<Comment>();
    /**
     * Never null, so getCount needs no null check.
     */
    public Results results = new Results();
    /**
     * Changes whenever the discussion items change.
     */
    String discussionKey = "";

    /**
     * An AAQ question as the session lists it; its text is fetched separately.
     */
    public static class Comment {
        public String id;
        public boolean selected;
        public int sortOrder;
        public String timestamp;
    }

    /**
     * How many answers the current question has; results are shown once there are any.
     */
    public static class Results {
        /**
         * Taken from the reply's "results" field, and 0 when that field is absent.
         */
        int count;

        public int getCount() {
            return count;
        }
    }

    /**
     * 0 while there is no question.
     */
    public int getQuestionId() {
        return question != null ? question.id : 0;
    }

    public String getDiscussionKey() {
        return discussionKey;
    }
}
