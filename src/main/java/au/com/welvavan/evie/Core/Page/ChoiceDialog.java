/*
 * Web dialog opened from the sign-in button; a successful result refreshes the host account,
 * clears the menu and rebuilds it, while a failed result changes nothing.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import au.com.welvavan.evie.Views.AuthWebDialog;

class ChoiceDialog extends AuthWebDialog {

    final MenuPage page;

    ChoiceDialog(MenuPage page, Context context) {
        super(context);
        this.page = page;
    }

    // callback with the dialog result
    @Override
    protected void onResult(boolean success) {
        if(success) {
            page.stopLoading();
            page.menuList.clear();
            page.refreshMenu();
        }
    }
}
