package au.com.welvavan.evie.Views;

/**
 * Result of a login dialog. A result comes without the dialog being dismissed, so the listener
 * closes it. Listeners that only confirm an item implement shouldConfirm/onItemSelected, which a
 * result reaches through onDialogResult.
 */
public interface DialogListener {
    default void onDialogResult(LoginDialog dialog, int mode, boolean confirmed) {
        // The mode is passed on as the item, so item listeners get dialog results too.
        onItemSelected(dialog, mode, confirmed);
    }

    /**
     * Returns true to keep the dialog open.
     */
    default boolean onDialogCancelled(LoginDialog dialog, int mode) {
        return false;
    }

    /**
     * By default items are selected without asking for confirmation.
     */
    default boolean shouldConfirm(LoginDialog dialog, int item) {
        return false;
    }

    default void onItemSelected(LoginDialog dialog, int item, boolean confirmed) {
    }
}
