/*
 * Completes an item page's confirmation dialog. Selecting an item dismisses the dialog, marks the
 * item state accepted, saves it and tells the loader's callback that the page has loaded.
 */
package au.com.welvavan.evie.Core;

import au.com.welvavan.evie.Models.ModuleData.ItemState;
import au.com.welvavan.evie.Views.LoginDialog;
import au.com.welvavan.evie.Views.DialogListener;

/**
 * Handles processing the confirmation from a dialog.
 */
class ConfirmDialogListener implements DialogListener
{

	final ItemPageLoader loader;
	final ItemState itemState;

	ConfirmDialogListener(ItemPageLoader itemPageLoader, ItemState itemstate) {
		loader = itemPageLoader;
		itemState = itemstate;
	}

	@Override
	public boolean shouldConfirm(LoginDialog dialog, int item) {
		return false;
	}

	@Override
	public void onItemSelected(LoginDialog dialog, int item, boolean ignore)
	{
		dialog.dismiss();
		itemState.accepted = true;
		// Saved before onPageLoaded is called, so the stored accepted flag is in place when the
		// loader continues.
		itemState.save(loader.context);
		loader.callback.onPageLoaded();
	}

}
