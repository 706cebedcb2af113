/*
 * Consumes every key event on the popup's dialog and forwards the back key to
 * WebViewPopup.onBackPressed.
 */
package au.com.welvavan.evie.Views;

import android.content.DialogInterface;
import android.view.KeyEvent;

import au.com.welvavan.evie.Models.EvieLog;

class BackKeyListener implements android.content.DialogInterface.OnKeyListener {

    final WebViewPopup owner;

    BackKeyListener(WebViewPopup v) {
        owner = v;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        EvieLog.trace("On key " + keyCode);
        // Action 1 is ACTION_UP, so the back key triggers once, on release, and key-down events
        // are swallowed.
        if (event.getAction() != 1) {
            return true;
        }
        if (keyCode == 4) {
            owner.onBackPressed();
        }
        return true;
    }
}
