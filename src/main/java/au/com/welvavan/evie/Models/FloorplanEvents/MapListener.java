package au.com.welvavan.evie.Models.FloorplanEvents;

/**
 * Events from the map view.
 */
public interface MapListener {
    void onReset();

    /**
     * Identifies the place by template id and module id, as onPointSelected does.
     */
    void onShowItems(int templateId, int moduleId);

    void onPendingPoint();

    void onPointPick();
}
