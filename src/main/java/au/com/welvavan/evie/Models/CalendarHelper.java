/*
 * Filters content items by date strings read from AppConfig, and adds an item to the device
 * calendar through the CalendarContract provider. Both filters compare dates as text, so the
 * stored strings and CalendarDate.toString() must share a format where text order matches date
 * order; addToCalendar parses them as year-month-day. addToCalendar reads date and time fields for
 * one of two item types and builds start and end Calendar values. It then inserts an event row and
 * opens the new event with a view intent. splitToInts parses both the "-" dates and the ":" times.
 */
package au.com.welvavan.evie.Models;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarHelper {
    /** Eliminate older items in the collection based on their dates. */
    public static ArrayList<ContentItem> filterFromDate(CalendarDate fromDate, ArrayList<ContentItem> itemsToFilter, AppConfig config) {
        // The comparison below is on text, so this string must be in exactly the same format as
        // the stored field strings.
        String fromDateString = fromDate.toString();
        ArrayList<ContentItem> filteredList = new ArrayList<>();
        for (ContentItem item: itemsToFilter) {
            // Field 103 is used as the item's end. An item whose end equals the from-date gives
            // compareTo 0 and is kept.
            String endDateString = config.getString(item.getTemplateId(), item.getModuleId(), 103);
            if (endDateString.compareTo(fromDateString) >= 0) {
                filteredList.add(item);
            }
        }
        return filteredList;
    }

    /** Eliminate items in the collection based on their dates. */
    public static ArrayList<ContentItem> filterBetween(String betweenDateStart, String betweenDateEnd, ArrayList<ContentItem> itemsToFilter, AppConfig config) {
        ArrayList<ContentItem> filteredList = new ArrayList<>();
        for (ContentItem item: itemsToFilter) {
            String earliestDate = config.getString(item.getTemplateId(), item.getModuleId(), 102);
            String latestDate = config.getString(item.getTemplateId(), item.getModuleId(), 103);
            // Overlap test: drop items that end before the range starts or start after it ends.
            // All others overlap and are kept, including items that only touch a boundary.
            if (latestDate.compareTo(betweenDateStart) < 0)
                continue;
            if (earliestDate.compareTo(betweenDateEnd) > 0)
                continue;
            else {
                filteredList.add(item);
            }
        }
        return filteredList;
    }

    /**
     * Only item types 22 and 101 set start and end. Any other type leaves both at the current
     * time, and the event is still inserted with that type's title.
     */
    public static void addToCalendar(Context context, int itemType, int itemId) {
        AppConfig config = AppConfig.getInstance(context);
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        String location = "";

        try {
            if (itemType == 22) {
                ContentItem eventItem = PageRepository.getItem(context, itemType, itemId);
                if (eventItem.getTemplateId() == 23) {
                    // For template 23 the date (field 2) is read from the item its template and
                    // module ids point to. The times, title and location still come from itemType
                    // and itemId.
                    eventItem = PageRepository.getItem(context, eventItem.getTemplateId(),
                                                         eventItem.getModuleId());
                }
                int[] dates = splitToInts(AppConfig.getInstance(context).getString(eventItem.getTemplateId(),
                        eventItem.getModuleId(), 2), "-");
                int[] times = splitToInts(AppConfig.getInstance(context).getString(itemType, itemId,
                        100), ":");
                int[] endTimes = splitToInts(AppConfig.getInstance(context).getString(itemType, itemId,
                        101), ":");
                // Calendar months are zero-based, so a month part of 3 becomes 2, which Calendar
                // reads as March. Seconds and milliseconds are not set and keep the values from
                // getInstance().
                start.set(dates[0], dates[1] - 1, dates[2], times[0], times[1]);
                end.set(dates[0], dates[1] - 1, dates[2], endTimes[0], endTimes[1]);

                // A location is added only when link field 97 holds a non-zero id. Its text is
                // field 1 of that linked type-97 item.
                if (config.getLinkId(itemType, itemId, 97) != 0)
                    location = config.getString(97, config.getLinkId(itemType, itemId, 97), 1);
            }
            else if (itemType == 101) {
                int[] startDateParts = splitToInts(AppConfig.getInstance(context).getString(itemType, itemId, 102), "-");
                int[] endDateParts = splitToInts(AppConfig.getInstance(context).getString(itemType, itemId, 103), "-");
                // Type 101 items have no times, so both ends are fixed at 8:00 on their start and
                // end dates.
                start.set(startDateParts[0], startDateParts[1] - 1, startDateParts[2], 8, 0);
                end.set(endDateParts[0], endDateParts[1] - 1, endDateParts[2], 8, 0);
            }

            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
            values.put(CalendarContract.Events.DTEND, end.getTimeInMillis());
            values.put(CalendarContract.Events.TITLE, AppConfig.getInstance(context).getString(itemType, itemId, 1));
            // The event always goes into the calendar with id 1.
            values.put(CalendarContract.Events.CALENDAR_ID, 1L);
            values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, config.getString(1, 1, 12));
            if (!TextUtils.isEmpty(location)) {
                values.put(CalendarContract.Events.EVENT_LOCATION, location);
            }
            // The URI of the inserted row becomes the intent data, so the calendar app opens the
            // event just created.
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start.getTimeInMillis())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getTimeInMillis())
                    .setData(uri);
            context.startActivity(intent);
        }
        catch (java.lang.SecurityException e) {
            // A missing calendar permission is passed on to the caller instead of being reported
            // with a toast.
            throw e;
        }
        catch (Exception ex) {
            // Parse failures, bad array indexes and other errors end here: they are logged and a
            // short toast is shown, and no event is opened.
            Log.e("Error", ex.getMessage());
            Toast.makeText(context, config.getModuleString(EvieLog.code563), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * String.split takes a regex, but "-" and ":" have no special meaning there. A non-numeric
     * part throws NumberFormatException, and too few parts cause an index error in the caller;
     * addToCalendar catches both.
     */
    private static int[] splitToInts(String input, String char_to_split_by) {
        String[] split = input.split(char_to_split_by);
        int[] converted = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            converted[i] = (Integer.parseInt(split[i]));
        }
        return converted;
    }
}
