/*
 * Represents a place or event with coordinates, dates and contact details, plus static helpers
 * that sort lists in place by start date, name or distance.
 */
package au.com.welvavan.evie.Models;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class LocatedItem {

    public String title;
    public String description;
    public String name;
    public Double latitude;
    public Double longitude;
    public Date startDate;
    public Date endDate;
    public int sortOrder;
    public float distance;

    public String address;
    public String website;
    public String phone;

    public String id;
    public String shortName;
    public String shortDescription;
    public String location;
    public String icon;
    public int type;

    public static void sortByDate(ArrayList<LocatedItem> items) {
        Collections.sort(items, new DateComparator());
    }

    public static void sortByName(ArrayList<LocatedItem> items) {
        Collections.sort(items, new NameComparator());
    }

    /**
     * Refreshes every item's distance from the given point before sorting, so DistanceComparator
     * compares current values. A null latitude or longitude on an item throws NullPointerException
     * on unboxing.
     */
    public static void sortByDistance(ArrayList<LocatedItem> items, double latitude, double longitude) {
        for (LocatedItem item : items) {
            item.updateDistance(latitude, longitude);
        }

        Collections.sort(items, new DistanceComparator());
    }

    /**
     * Shows a single date when start and end are the same instant, otherwise start - end, both
     * formatted with the given formatter.
     */
    public String formatDateRange(SimpleDateFormat formatter) {
        if (startDate.equals(endDate)) {
            return formatter.format(startDate);
        } else {
            return String.format("%s - %s", formatter.format(startDate), formatter.format(endDate));
        }
    }

    /**
     * Stores the distance in metres reported by Location.distanceBetween, overwriting any earlier
     * value.
     */
    public void updateDistance(double latitude, double longitude) {
        float[] results = new float[1];
        Location.distanceBetween(latitude, longitude, this.latitude, this.longitude, results);
        this.distance = results[0];
    }
}
