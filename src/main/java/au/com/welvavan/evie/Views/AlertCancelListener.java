package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * Default cancel button of a message dialog: closes it.
 */
class AlertCancelListener implements View.OnClickListener {
    final MessageDialog dialog;

    AlertCancelListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only closes the dialog; nothing else is told of the cancel.
        dialog.dismiss();
    }
}
