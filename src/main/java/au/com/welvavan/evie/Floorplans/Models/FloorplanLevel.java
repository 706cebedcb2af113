package au.com.welvavan.evie.Floorplans.Models;

/**
 * One floor of the floorplan.
 */
public class FloorplanLevel {
    public int id;
    public String name;
    public String image;
    /**
     * An absent width or height reads 0.
     */
    public int width;
    public int height;
    public int level;
}
