package au.com.welvavan.evie.SharedUI;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * Asks for the camera after the rationale; request 4 opens the scanner once granted.
 */
class CameraPermissionListener implements DialogInterface.OnClickListener {
    final WayfindingActivity activity;

    CameraPermissionListener(WayfindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored, so any button of the rationale asks. The result must come back with
        // code 4 to open the scanner.
        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA }, 4);
    }
}
