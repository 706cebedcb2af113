package au.com.welvavan.evie.Core.Page;

/**
 * What a point picked on the floorplan becomes: the current position, the destination, or a
 * point only shown on the map.
 */
public enum FloorplanMode {
    /**
     * CURRENT and DESTINATION set an end of the route; POINT marks the map only.
     */
    CURRENT, DESTINATION, POINT
}
