/*
 * Forwards a dialog's dismissal to its host, reporting the host's resultOk value through onResult
 * whenever dismissal happens.
 */
package au.com.welvavan.evie.Views;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {

    final AuthWebDialog host;

    DismissListener(AuthWebDialog parent) {
        host = parent;
    }

    @Override
    public void onDismiss(DialogInterface v) {
        host.onResult(host.resultOk);
    }
}
