/*
 * Collects the PageInfo entries that share one day under that day string. Pages are added first
 * and ordered in place by sortPages. The sort key turns the day into header text through
 * FormatUtils.
 */
package au.com.welvavan.evie.Models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Pages that share one date ("yyyy-MM-dd"), sorted by start time.
 */
public class PageGroup {

    /**
     * The raw day string, "yyyy-MM-dd", as given to the constructor.
     */
    private final String name;
    private final ArrayList<PageInfo> pages = new ArrayList<>();

    public PageGroup(String expiryDate) {
        name = expiryDate;
    }

    public void addPage(PageInfo page) {
        pages.add(page);
    }

    /**
     * Sorts in place by getCreationDate, which is the page's start time (string 100). The
     * comparison is on strings, so "9:30" sorts after "10:00", while zero-padded "09:30" sorts
     * before it. A descending sort negates the result.
     */
    public void sortPages(final boolean ascending) {
        Collections.sort(pages, new Comparator<PageInfo>() {
            public int compare(PageInfo lhs, PageInfo rhs) {
                int order = lhs.getCreationDate().compareTo(rhs.getCreationDate());
                return ascending ? order : -order;
            }
        });
    }

    public String getName() {
        return name;
    }

    public ArrayList<PageInfo> getPages() {
        // The live list, so changes by a caller show in this group.
        return pages;
    }

    /**
     * The header text, e.g. "Mon 3 March".
     */
    public String getSortKey() {
        return FormatUtils.formatDayDate(name, false);
    }
}
