package au.com.welvavan.evie.Models;

import android.content.DialogInterface;

/**
 * Cancel button for the permission rationale dialog. The dialog still closes on its own.
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // purposely do nothing here to allow it to be canceled gracefully
    }
}
