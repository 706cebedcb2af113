/*
 * Handles the OK button of the sign-out prompt by closing the prompt it was built with and then
 * running the page's logout.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Views.MessageDialog;

class LogoutClickListener implements View.OnClickListener {
    final MenuPage page;
    final MessageDialog dialog;

    LogoutClickListener(MenuPage page, MessageDialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The prompt is closed before logout runs, so it is gone by the time the menu is rebuilt.
        dialog.dismiss();
        page.logout();
    }
}
