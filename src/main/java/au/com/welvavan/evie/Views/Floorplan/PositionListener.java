package au.com.welvavan.evie.Views.Floorplan;

/**
 * Receives the map position read from a floorplan position code.
 */
public interface PositionListener {
    /**
     * x and y are map coordinates, as read from the code.
     */
    void onPositionSelected(int x, int y);
}
