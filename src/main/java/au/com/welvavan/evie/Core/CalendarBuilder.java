package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.CalendarDate;
import au.com.welvavan.evie.Models.CalendarHelper;
import au.com.welvavan.evie.Models.ListWithTitle;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CalendarBuilder
{

	public CalendarBuilder() {
	}

    /**
     * Builds the calendar content for the collection passed in, using the current month as a base to work from.
     */
    public static ArrayList<ListWithTitle> buildCalendar(final Context context, final ArrayList<ContentItem> collection) {

        // Twelve month entries after today's, so 13 in all.
        final ArrayList<CalendarDate> set = new ArrayList<CalendarDate>();
        final ArrayList<ListWithTitle> output = new ArrayList<ListWithTitle>();

        // Bail out early if no content
        if (collection == null || collection.size() == 0)
        {
            // An empty or null collection gives an empty list, not null.
            return output;
        }

        // Only the date is kept, so all of today falls inside the "today onwards" filter.
        final String now = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        // Create today
        final CalendarDate month = new CalendarDate(now);
        // Add today's date
        set.add(new CalendarDate(month));
        // Add following months
        for (int j = 0; j < 12; j++)
        {
            // The same object is moved forward and copied each time; adding it directly would
            // leave every entry on the last month.
            month.addMonths(1);
            set.add(new CalendarDate(month));
        }

        // Array so the flag can change inside the loop; only the first month is cut at today.
        final boolean[] firstRun = {true};

        final AppConfig settings = AppConfig.getInstance(context);

        for (CalendarDate m : set) {
            // Prepare list of items that fall between this entry's start and end
            final ArrayList<ContentItem> items = CalendarHelper.filterBetween(m.getStart(), m.getEnd(), collection, settings);

            // If we are on the starting month, take only those items from today onwards
            final ArrayList<ContentItem> calendarEntries = firstRun[0] ? CalendarHelper.filterFromDate(new CalendarDate(now), items, settings) : items;
            firstRun[0] = false;

            // Only add the month header if there are events in it
            if (calendarEntries.size() > 0) {
                output.add(new ListWithTitle(calendarEntries, m.getTitle()));
            }
        }

        return output;
    }

}
