package au.com.welvavan.wayfinding.data;

/**
 * A scannable point of the route graph: the code printed on it and the node it stands at.
 */
public class Waypoint {
    public String code;
    /**
     * The code parsed as an integer when the graph is loaded.
     */
    public int nodeId;
}
