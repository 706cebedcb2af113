package au.com.welvavan.evie.Models.FloorplanEvents;

/**
 * Events from the floorplan's map panel.
 */
public interface FloorplanListener {
    void onRefresh();

    /**
     * A point is identified by its template id and module id together.
     */
    void onPointSelected(int templateId, int moduleId);

    void onShowPointPicker();

    void onClose();
}
