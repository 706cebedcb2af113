/*
 * Routes a tap on the submit button to the technical report dialog, which submits the report.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

/**
 * Sends the dialog's report.
 */
class SubmitClickListener implements View.OnClickListener {
    final TechnicalReportDialog dialog;

    SubmitClickListener(TechnicalReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.submitReport();
    }
}
