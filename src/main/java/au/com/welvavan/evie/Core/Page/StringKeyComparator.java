/*
 * Orders pairs by their string key using String.compareTo, which compares case-sensitively by
 * character code. The integer value is ignored, so pairs with equal keys compare as equal.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.Pair;

import java.util.Comparator;

class StringKeyComparator implements Comparator<Pair<String, Integer>> {
    final ScheduleFragment host;

    StringKeyComparator(ScheduleFragment host) {
        this.host = host;
    }

    @Override
    public int compare(Pair<String, Integer> lhs, Pair<String, Integer> rhs) {
        return lhs.getFirst().compareTo(rhs.getFirst());
    }
}
