/*
 * Checks the three sort orders of LocatedItem on three cities. One helper builds items whose start
 * and end dates are equal. Another joins the names with spaces so that each order can be compared
 * as one string.
 */
package au.com.welvavan.evie.Models;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The portal's project list sorted by name, date and distance. */
@RunWith(RobolectricTestRunner.class)
public class LocatedItemTest {

    private static LocatedItem item(String name, long start, double lat, double lon) {
        LocatedItem item = new LocatedItem();
        item.name = name;
        item.startDate = new Date(start);
        item.endDate = new Date(start);
        item.latitude = lat;
        item.longitude = lon;
        return item;
    }

    private static String names(ArrayList<LocatedItem> items) {
        StringBuilder out = new StringBuilder();
        for (LocatedItem item : items) out.append(item.name).append(' ');
        // trim drops the space left after the last name.
        return out.toString().trim();
    }

    @Test
    public void projectsSortByNameDateAndDistance() {
        ArrayList<LocatedItem> items = new ArrayList<>();
        items.add(item("Sydney", 3000L, -33.87, 151.21));
        items.add(item("Brisbane", 1000L, -27.47, 153.03));
        items.add(item("Melbourne", 2000L, -37.81, 144.96));

        LocatedItem.sortByName(items);
        assertEquals("Brisbane Melbourne Sydney", names(items));

        LocatedItem.sortByDate(items);
        // Start dates of 1000, 2000 and 3000 already follow name order. Only after Brisbane moves
        // to 9000 does the date sort show a different order.
        assertEquals("Brisbane Melbourne Sydney", names(items));
        items.get(0).startDate = new Date(9000L);
        LocatedItem.sortByDate(items);
        assertEquals("Melbourne Sydney Brisbane", names(items));

        // from Canberra: Sydney is nearest, Brisbane farthest
        LocatedItem.sortByDistance(items, -35.28, 149.13);
        assertEquals("Sydney Melbourne Brisbane", names(items));
        // The first item's distance must lie between 227,000 and 267,000, since the allowed delta
        // is 20,000.
        assertEquals(247_000f, items.get(0).distance, 20_000f);
    }
}
