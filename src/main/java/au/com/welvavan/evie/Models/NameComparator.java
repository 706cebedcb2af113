/*
 * Orders by name, case-sensitively, via String.compareTo; null names throw.
 */
package au.com.welvavan.evie.Models;

import java.util.Comparator;

class NameComparator implements Comparator<LocatedItem>
{
    @Override
    public int compare(LocatedItem a, LocatedItem b)
    {
        return a.name.compareTo(b.name);
    }
}
