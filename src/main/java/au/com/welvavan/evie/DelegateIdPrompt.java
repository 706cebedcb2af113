package au.com.welvavan.evie;

import android.content.Context;

import au.com.welvavan.evie.Views.AuthWebDialog;

/**
 * Sign-in required by the project before it opens: a successful login proceeds, a cancel returns to
 * the portal.
 */
class DelegateIdPrompt extends AuthWebDialog {
	final Loader loader;

	DelegateIdPrompt(Loader loader, Context context) {
		super(context);
		this.loader = loader;
	}

	@Override
	protected void onResult(boolean result) {
		// Only a successful sign-in proceeds; any other result rebuilds the portal.
		if (result)
			loader.proceed();
		else
			loader.buildPortalView();
	}
}
