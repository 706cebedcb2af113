/*
 * Raw Comparator that casts both arguments to InteractiveSessionItem and orders them by the
 * natural order of their timestamps, smaller first.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import java.util.Comparator;

/**
 * Comparator ordering session items by timestamp
 */
class TitleComparator implements Comparator {
    final InteractiveSessionActivity activity;

    TitleComparator(InteractiveSessionActivity act) {
        activity = act;
    }

    /**
     * Uses the timestamp's compareTo, so a null timestamp on ref1 throws. Equal timestamps compare
     * as 0.
     */
    public int compareByTitle(InteractiveSessionItem ref1, InteractiveSessionItem ref2) {
        return ref1.getTimestamp().compareTo(ref2.getTimestamp());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByTitle((InteractiveSessionItem)o1, (InteractiveSessionItem)o2);
    }
}
