package au.com.welvavan.evie.Models.FloorplanEvents;

/**
 * Confirm or cancel of the point picker.
 */
public interface SelectionListener {
    /**
     * Neither callback passes the chosen point, so the implementer holds it.
     */
    void onConfirm();

    void onCancel();
}
