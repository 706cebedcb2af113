package au.com.welvavan.evie.Models;

/**
 * One achievement row of a profile: title (236,id,5), detail (236,id,6) and icon; isBlank marks
 * the trailing spacer.
 */
public class Achievement {
    public String title;
    public String detail;
    public String iconPath;
    public boolean isBlank;
}
