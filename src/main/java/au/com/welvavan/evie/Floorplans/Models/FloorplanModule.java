package au.com.welvavan.evie.Floorplans.Models;

/**
 * A room or a waypoint on the floorplan.
 */
public class FloorplanModule {
    /**
     * Used for both the rooms list and the waypoints list.
     */
    public int id;
    public String name;
}
