package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * Default OK button of a message dialog: closes it.
 */
class AlertOkListener implements View.OnClickListener {
    final MessageDialog dialog;

    AlertOkListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Like cancel, OK only closes the dialog.
        dialog.dismiss();
    }
}
