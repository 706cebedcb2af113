package au.com.welvavan.evie.Floorplans.Models;

import java.util.List;

/**
 * Root of the floorplan viewer's modules.js; Gson writes every field under its own name.
 */
public class FloorplanData {
    /**
     * The field names must match the keys in modules.js; Gson leaves a missing list null.
     */
    public List<FloorplanLevel> levels;
    public List<FloorplanExhibitor> exhibitors;
    public List<FloorplanModule> rooms;
    public List<FloorplanModule> waypoints;
}
