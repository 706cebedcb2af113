package au.com.welvavan.evie.Floorplans.Models;

/**
 * One exhibitor and its booth.
 */
public class FloorplanExhibitor {
    /**
     * The names match the JSON keys; an absent id reads 0.
     */
    public int id;
    public String name;
    public String booth;
    public String image;
}
