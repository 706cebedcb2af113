package au.com.welvavan.evie;

import android.content.Context;

import au.com.welvavan.evie.Views.CameraScanDialog;

/**
 * Scanner of the portal: a scanned code opens its project.
 */
class QrScannerDialog extends CameraScanDialog {
	final Loader loader;

	QrScannerDialog(Loader loader, Context context, boolean landscape) {
		super(context, landscape);
		this.loader = loader;
	}

	@Override
	public void onCodeScanned(CameraScanDialog dialog, String value) {
		// dismiss, not cancel: the cancel listener would reload the portal screen as well
		dialog.dismiss();
		// The scanned text is passed on unchanged as the project code.
		loader.openByCode(value);
	}
}
