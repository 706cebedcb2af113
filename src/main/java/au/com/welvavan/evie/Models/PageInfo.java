/*
 * Reads a page's display strings from AppConfig once, at construction, and keeps them with its
 * ContentItem key. PageGroup uses the day to group pages and the start time to sort them. The
 * getter names do not match the values: getCreationDate gives the start time, getPublishDate the
 * end time and getModifiedDate the note.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;

/**
 * A listed page with its times (strings 100 and 101), date (102) and note (7).
 */
public class PageInfo {

    private final ContentItem page;
    private final String startTime;
    private final String endTime;
    private final String date;
    private final String note;

    public PageInfo(Context context, ContentItem page) {
        AppConfig config = AppConfig.getInstance(context);
        this.page = page;
        startTime = config.getString(page, 100);
        endTime = config.getString(page, 101);
        String start = config.getString(page, 102);
        // Keeps the first 10 characters, so "yyyy-MM-ddTHH:mm" becomes "yyyy-MM-dd"; a value of 10
        // characters or fewer is kept whole.
        date = start.length() > 10 ? start.substring(0, 10) : start;
        note = config.getString(page, 7);
    }

    public ContentItem getPage() {
        return page;
    }

    /**
     * The day the page belongs to, "yyyy-MM-dd".
     */
    public String getExpiryDate() {
        return date;
    }

    /**
     * Start time, string 100.
     */
    public String getCreationDate() {
        return startTime;
    }

    /**
     * End time, string 101.
     */
    public String getPublishDate() {
        return endTime;
    }

    /**
     * Note, string 7.
     */
    public String getModifiedDate() {
        return note;
    }
}
