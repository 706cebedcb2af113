/*
 * Static helpers that turn stored strings into display text. Stored 24-hour times become am/pm
 * labels and ranges, and year-month-day strings become long English dates or relative labels. The
 * class also formats percents and temperatures, adds URL and colour prefixes, looks up weather
 * icons and checks coordinates. The hours and location helpers read fields from AppConfig by
 * template id, module id and field number. The date, temperature and location helpers catch parse
 * failures and return an empty string or false.
 */
package au.com.welvavan.evie.Models;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.rodean.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {

    public static String formatPercent(double value) {
        // Rounds up, so 0.123 becomes 12.3, then 13, then "13%".
        int ceil = (int)Math.ceil(value * 100);
        return ceil + "%";
    }

    public static String formatOpeningHours(int template, int module_id, AppConfig dataStore) {
        String openingHours = "";

        // Both stored values go through formatTime, which returns "" rather than null for short
        // input, so the null checks below never match.
        String startTime = formatTime(dataStore.getString(template, module_id, 100));
        String endTime = formatTime(dataStore.getString(template, module_id, 101));

        if (startTime == null || startTime.length() == 0) {
            return "";
        }

        // A missing end, or one equal to the start, shows only the start. When both are "00:00",
        // formatTime gives "0:00am" for each, and the result becomes "".
        if (endTime == null || endTime.length() == 0 || endTime.equals(startTime)) {
            if (endTime.equals("0:00am")) {
                //  unspecified
                startTime = "";
            }
            openingHours = startTime;
        } else {
            openingHours = startTime + " - " + endTime;
        }
        return openingHours;
    }

    public static String formatModuleHours(ContentItem p, AppConfig dataStore) {
        return formatOpeningHours(p.getTemplateId(), p.getModuleId(), dataStore);
    }

    /**
     * The first two characters are the 24-hour hour, and characters 2 to 4 are the colon plus
     * minutes. So "14:30:00" gives "2:30pm", "09:05" gives "9:05am" and "12:00" gives "12:00pm".
     * Hour 0 stays "0", and a non-digit hour makes Integer.parseInt throw.
     */
    public static String formatTime(String dbTime) {
        if (dbTime == null || dbTime.length() < 5) {
            return "";
        }

        int hours = Integer.parseInt(dbTime.substring(0, 2), 10);
        String suffix = dbTime.substring(2, 5);

        if (hours < 12) {
            return hours + suffix + "am";
        } else if (hours > 12) {
            return (hours - 12) + suffix + "pm";
        } else {
            return hours + suffix + "pm";
        }
    }

    /**
     * Works like formatOpeningHours but takes raw times directly and has no midnight case, so
     * "00:00" twice gives "0:00am".
     */
    public static String formatTimeRange(String startDate, String stopDate) {
        String openingHours = "";

        String startTime = formatTime(startDate);
        String endTime = formatTime(stopDate);

        if (startTime == null || startTime.length() == 0) {
            return "";
        }

        if (endTime == null || endTime.length() == 0 || endTime.equals(startTime)) {
            openingHours = startTime;
        } else {
            openingHours = startTime + " - " + endTime;
        }
        return openingHours;
    }

    public static String formatDateOrDateTime(String date, boolean includeTime) {
        try {
            if (includeTime) {
                // The "HH" pattern reads a 24-hour clock, so hours 0 to 23 parse as stored.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                // A null or unparsable input throws inside the try and yields "". A time of 14:05
                // renders as "2:05PM" after the long month name and year.
                Date convertedDate = sdf.parse(date);
                SimpleDateFormat newsdf = new SimpleDateFormat("d MMMM yyyy h:mmaaa", Locale.ENGLISH);
                return newsdf.format(convertedDate);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date convertedDate = sdf.parse(date);
                SimpleDateFormat newsdf = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
                return newsdf.format(convertedDate);
            }
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * The pattern is chosen by comparing year and day-of-year with now. The same day shows only
     * the time, and the previous day in the same year shows "Yesterday at". Other days this year
     * omit the year, and other years include it, so the last day of the previous year seen on New
     * Year's Day gets the full-year form.
     */
    public static String formatRelativeTime(Calendar calendarDate) {
        SimpleDateFormat dateFormatter;
        Calendar today = Calendar.getInstance();

        if (today.get(Calendar.YEAR) == calendarDate.get(Calendar.YEAR)) {
            if (today.get(Calendar.DAY_OF_YEAR) == calendarDate.get(Calendar.DAY_OF_YEAR))
                dateFormatter = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
            else if ((today.get(Calendar.DAY_OF_YEAR) - 1) == calendarDate.get(Calendar.DAY_OF_YEAR))
                dateFormatter = new SimpleDateFormat("'Yesterday at' h:mm a", Locale.ENGLISH);
            else
                dateFormatter = new SimpleDateFormat("dd MMM 'at' h:mm a", Locale.ENGLISH);
        } else {
            dateFormatter = new SimpleDateFormat("dd MMM yyyy 'at' h:mm a", Locale.ENGLISH);
        }
        return dateFormatter.format(calendarDate.getTime());
    }

    public static boolean hasValidLocation(AppConfig dataStore, int template, int module_id) {
        try {
            // Longitude must parse within -180 to 180 and latitude within -90 to 90, both bounds
            // inclusive. An empty field, or a number that fails to parse, returns false.
            String longitude = dataStore.getString(template, module_id, 121);
            if (longitude == null || longitude.length() == 0)
                return false;
            float longVal = Float.parseFloat(longitude);
            if (longVal > 180 || longVal < -180)
                return false;

            String latitude = dataStore.getString(template, module_id, 120);
            if (latitude == null || latitude.length() == 0)
                return false;
            float latVal = Float.parseFloat(latitude);
            if (latVal > 90 || latVal < -90)
                return false;

        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    public static String withHttpPrefix(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return "http://" + url;
        }
        return url;
    }

    public static String formatDayDate(String date, boolean includeTime) {
        try {
            if (includeTime) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                Date convertedDate = sdf.parse(date);
                SimpleDateFormat newsdf = new SimpleDateFormat("d MMMM yyyy h:mmaaa", Locale.ENGLISH);
                return newsdf.format(convertedDate);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date convertedDate = sdf.parse(date);
                // Date-only input gives the weekday abbreviation, day and month name, with no
                // year. With a time, the output matches formatDateOrDateTime.
                SimpleDateFormat newsdf = new SimpleDateFormat("E d MMMM", Locale.ENGLISH);
                return newsdf.format(convertedDate);
            }
        } catch (Exception ex) {
            return "";
        }
    }

    public static String formatTemperature(String dailyTemp) {

        try {
            float celsiusDegrees = Float.parseFloat(dailyTemp);
            // Both values are truncated rather than rounded. "21.6" gives 21°c, and 70.88 becomes
            // 70°f.
            float fahrenheitDegrees = (((9f / (5f)) * celsiusDegrees) + 32f);

            return String.format(Locale.ENGLISH, "%d°c %s  |   %d°f",
                    (int)celsiusDegrees,
                    (int)celsiusDegrees < 10 && ((int)celsiusDegrees >= 0)  ? "  ":"",
                    (int)fahrenheitDegrees);
        } catch (Exception ex) {
            return "";
        }
    }

    public static int weatherIconFor(String filename) {
        // Unrecognised names, as well as "wind" and "fog", all map to the cloudy drawable.
        if (filename.equals("clear-day"))
            return R.drawable.w_clear_day;
        else if (filename.equals("clear-night"))
            return R.drawable.w_clear_night;
        else if (filename.equals("partly-cloudy-day"))
            return R.drawable.w_slightly_cloudy_day;
        else if (filename.equals("partly-cloudy-night"))
            return R.drawable.w_slightly_cloudy_night;
        else if (filename.equals("cloudy"))
            return R.drawable.w_cloudy;
        else if (filename.equals("rain"))
            return R.drawable.w_rain;
        else if (filename.equals("snow"))
            return R.drawable.w_snow;
        else if (filename.equals("sleet"))
            return R.drawable.w_sleet;
        else if (filename.equals("wind"))
            return R.drawable.w_cloudy;
        else if (filename.equals("fog"))
            return R.drawable.w_cloudy;
        return R.drawable.w_cloudy;
    }

    public static String withHashPrefix(String color) {
        // Adds the # only when absent, so "ff0000" becomes "#ff0000".
        if (!color.startsWith("#")) {
            return "#" + color;
        }
        return color;
    }
}
