package au.com.welvavan.evie.SharedUI;

import android.view.View;

/**
 * Cancel closes the technical report without sending it.
 */
class CancelClickListener implements View.OnClickListener {
    final TechnicalReportDialog dialog;

    CancelClickListener(TechnicalReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only closes the dialog; no report request is made.
        dialog.closeDialog();
    }
}
