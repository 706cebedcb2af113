package au.com.welvavan.evie.Models.portal;

/**
 * One button of a navigation-portal screen: type 1 open project, 2 go to screen, 3 enter code,
 * 4 scan, 5 all apps, 6 back, 7 coming soon.
 */
public class Action {
    /**
     * Screen.parse turns missing fields into 0 and empty strings.
     */
    public int type;
    public String target;
    public String image;
}
