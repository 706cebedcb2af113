package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

/**
 * One callback per button of the session menu's button row.
 */
public interface MiscButtonListener {
    /**
     * The button row calls at most one of these per tap.
     */
    void onScheduleClicked();

    void onMapClicked();

    void onContactClicked();
}
