/*
 * OK-button action for the storage rationale dialog shown by PdfDownloadTask.checkPermission: it
 * requests WRITE_EXTERNAL_STORAGE again, using request code 17 like that method's direct request,
 * so one result handler covers both paths.
 */
package au.com.welvavan.evie.Models;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class PermissionRequestListener implements DialogInterface.OnClickListener {

    final Activity activity;

    PermissionRequestListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ActivityCompat.requestPermissions(
                activity,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                17
        );
    }

}
