package au.com.welvavan.evie;

import au.com.welvavan.evie.Views.DialogListener;
import au.com.welvavan.evie.Views.LoginDialog;

/**
 * Continues the start-up once the project password is accepted; a cancel leaves the portal shown.
 */
class LoginResultListener implements DialogListener {
	final Loader loader;

	LoginResultListener(Loader loader) {
		this.loader = loader;
	}

	@Override
	public void onDialogResult(LoginDialog dialog, int mode, boolean confirmed) {
		// Any confirmed result proceeds; mode and confirmed are not checked.
		dialog.dismiss();
		loader.proceed();
	}

	@Override
	public boolean onDialogCancelled(LoginDialog dialog, int mode) {
		// A cancel rebuilds the portal.
		loader.buildPortalView();
		return false;
	}
}
