package au.com.welvavan.evie;

import android.content.DialogInterface;

/**
 * Declining the camera returns to the current portal screen.
 */
class CameraPermissionDenyListener implements DialogInterface.OnClickListener {
	final Loader loader;

	CameraPermissionDenyListener(Loader loader) {
		this.loader = loader;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// No new request is made; the portal screen just reloads.
		loader.loadCurrentScreen();
	}
}
