/*
 * OK-button action for the dialog PdfDownloadTask shows when no app can open a PDF: it opens a
 * fixed store link through LinkLauncher.openAttachment, then dismisses that dialog.
 */
package au.com.welvavan.evie.Models;

import android.view.View;

import au.com.welvavan.evie.Views.MessageDialog;

class InstallReaderClickListener implements View.OnClickListener {

    final PdfDownloadTask task;
    final MessageDialog dialog;

    InstallReaderClickListener(PdfDownloadTask pdfDownloadTask, MessageDialog alertDialog) {
        task = pdfDownloadTask;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // then we are attempting to view a PDF with no readers installed
        LinkLauncher.openAttachment(v.getContext(), "https://play.google.com/store/apps/details?id=com.adobe.reader");
        dialog.dismiss();
    }

}
