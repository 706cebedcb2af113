/*
 * Callbacks a view raises to refresh, show, hide or dismiss content.
 */
package au.com.welvavan.evie.Models;

public interface ClickCallbacks {
    void onRefresh();
    void onShow();
    void onHide();
    void onDismiss();
}
