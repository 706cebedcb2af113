/*
 * Holds the stream type and item count for a popup's OK button, and on click passes them to the
 * dialog's submitAndDismiss, which opens the template and closes the popup.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

class GenericPopupOkListener implements View.OnClickListener {

    final GenericPopupDialog dialog;

    final int streamType;
    final int maxObjects;

    GenericPopupOkListener(GenericPopupDialog dialog, int streamType, int maxObjects) {

        this.dialog = dialog;
        this.streamType = streamType;
        this.maxObjects = maxObjects;

    }

    @Override
    public void onClick(View v) {

        dialog.submitAndDismiss(streamType, maxObjects);
    }
}
