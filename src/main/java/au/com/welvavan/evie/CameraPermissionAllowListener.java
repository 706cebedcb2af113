package au.com.welvavan.evie;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * Asks for the camera again after the rationale; request 4 reopens the scanner once granted.
 */
class CameraPermissionAllowListener implements DialogInterface.OnClickListener {
	final Loader loader;

	CameraPermissionAllowListener(Loader loader) {
		this.loader = loader;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The result returns to the Loader activity under request code 4. Which button was pressed
		// is not checked.
		ActivityCompat.requestPermissions(loader, new String[] { Manifest.permission.CAMERA }, 4);
	}
}
