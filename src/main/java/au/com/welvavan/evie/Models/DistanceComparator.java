/*
 * Orders by the stored distance, nearest first; distances must be updated before sorting.
 */
package au.com.welvavan.evie.Models;

import java.util.Comparator;

class DistanceComparator implements Comparator<LocatedItem>
{
    @Override
    public int compare(LocatedItem a, LocatedItem b)
    {
        return Float.compare(a.distance, b.distance);
    }
}
