package au.com.welvavan.evie.Core;

/**
 * What the floorplan shows on opening, serialised with Gson into the map script's init arguments:
 * the item to show, and by default the id linked by content s711 (the floor).
 */
public class FloorplanArguments {
    public PageLink link;
    /**
     * The floor id. By default it is the one linked by content s711.
     */
    public int value;
}
