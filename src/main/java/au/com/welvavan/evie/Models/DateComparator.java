/*
 * Orders LocatedItem values by ascending startDate; a null start date throws NullPointerException.
 */
package au.com.welvavan.evie.Models;

import java.util.Comparator;

class DateComparator implements Comparator<LocatedItem>
{
    @Override
    public int compare(LocatedItem a, LocatedItem b)
    {
        return a.startDate.compareTo(b.startDate);
    }
}
