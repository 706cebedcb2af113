package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import java.util.Comparator;

/**
 * Comparator ordering session items by vote count, then by timestamp
 */
class VoteCountComparator implements Comparator {
    final InteractiveSessionActivity activity;

    VoteCountComparator(InteractiveSessionActivity act) {
        activity = act;
    }

    /**
     * Ascending by sort order (the vote count), so fewer votes come first. Equal counts fall back
     * to ascending timestamp, keeping the order total.
     */
    public int compareByVotes(InteractiveSessionItem ref1, InteractiveSessionItem ref2) {
        // sort by number of votes
        if(ref1.getSortOrder() < ref2.getSortOrder())
            return -1;

        if(ref1.getSortOrder() == ref2.getSortOrder())
            // break ties by timestamp
            return ref1.getTimestamp().compareTo(ref2.getTimestamp());

        return 1;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByVotes((InteractiveSessionItem)o1, (InteractiveSessionItem)o2);
    }
}
