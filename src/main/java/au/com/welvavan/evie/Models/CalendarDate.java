/*
 * Holds one Calendar moment that callers step month by month with addMonths and read back as month
 * bounds, a title or the day itself. It is set from a "yyyy-MM-dd" string or copied from another
 * instance. Every read builds a fresh English-locale formatter, so month names do not follow the
 * device language.
 */
package au.com.welvavan.evie.Models;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A day, used as the month it falls in: getStart and getEnd are that month's first and last day,
 * all as "yyyy-MM-dd".
 */
public class CalendarDate {

    /**
     * Calendar.getInstance starts at the current moment, so a string that fails to parse leaves
     * today's date in place.
     */
    private final Calendar date = Calendar.getInstance();

    public CalendarDate(String yyyyMMdd) {
        try {
            // A parse failure is only logged, and the object keeps the current date.
            date.setTime(format("yyyy-MM-dd").parse(yyyyMMdd));
        } catch (Exception ex) {
            EvieLog.logMessage("Bad date " + yyyyMMdd);
        }
    }

    public CalendarDate(CalendarDate other) {
        // Only the millisecond value is copied, so moving one instance never moves the other.
        date.setTimeInMillis(other.date.getTimeInMillis());
    }

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH);
    }

    public void addMonths(int months) {
        // Calendar.add clamps the day to the target month, so adding 1 month to 2024-01-31 gives
        // 2024-02-29.
        date.add(Calendar.MONTH, months);
    }

    public String getStart() {
        // Clones the calendar so that changing the day does not shift the stored date.
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        return format("yyyy-MM-dd").format(day.getTime());
    }

    public String getEnd() {
        Calendar day = (Calendar) date.clone();
        // For February 2024, getActualMaximum gives 29, so this returns "2024-02-29".
        day.set(Calendar.DAY_OF_MONTH, day.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format("yyyy-MM-dd").format(day.getTime());
    }

    /**
     * The month header, e.g. "May 2024".
     */
    public String getTitle() {
        return format("MMMM yyyy").format(date.getTime());
    }

    @Override
    public String toString() {
        return format("yyyy-MM-dd").format(date.getTime());
    }

    public static String formatDateRange(String start, String end) {
        // The date-only range passes false to the formatter, while formatDateTimeRange passes
        // true.
        return FormatUtils.formatDateOrDateTime(start, false) + " - " + FormatUtils.formatDateOrDateTime(end, false);
    }

    public static String formatDateTimeRange(String start, String end) {
        return FormatUtils.formatDateOrDateTime(start, true) + " - " + FormatUtils.formatDateOrDateTime(end, true);
    }
}
