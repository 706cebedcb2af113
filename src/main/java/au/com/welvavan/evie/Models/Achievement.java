package au.com.welvavan.evie.Models;

/**
 * One achievement row of a profile: title (236,id,5) and detail (236,id,6), the file name of its
 * icon; isBlank marks the trailing spacer.
 */
public class Achievement {
    public String title;
    public String detail;
    /**
     * True only for the trailing spacer row.
     */
    public boolean isBlank;
}
