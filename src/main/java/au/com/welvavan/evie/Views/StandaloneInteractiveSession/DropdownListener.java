package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

/**
 * One callback per item of the session menu's dropdown.
 */
public interface DropdownListener {
    void onOpenSchedule();

    void onOpenPage();

    void onRefreshClicked();

    /**
     * Fired by the dropdown's last item; the dropdown hides before any callback.
     */
    void showChangeEventDialog();
}
