/*
 * Handles the session menu's dropdown actions: opening a fixed module, an about page, a content
 * refresh, and a confirmation dialog before switching to project selection. Each action calls back
 * into the owning InteractiveSessionMenuFragment and reads its package-visible dropdownMenu and
 * settings fields. Those fields are set in that fragment's onCreateView, so the listener only
 * works once the view exists.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

import au.com.welvavan.evie.Core.Page.AboutPage;
import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Views.MessageDialog;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.DropdownListener;

class DropdownMenuListener implements DropdownListener {

    final InteractiveSessionMenuFragment menu;

    DropdownMenuListener(InteractiveSessionMenuFragment menu) {
        this.menu = menu;
    }

    @SuppressWarnings("UnusedParameters")
    private static void dismissDialog(MessageDialog dialog, View unused) {
        dialog.dismiss();
    }

    /**
     * Dismisses the dialog before navigating, so it does not stay on screen over the project
     * selection setting.
     */
    private void confirmChange(MessageDialog dialog, View unused) {
        dialog.dismiss();
        menu.getNavigator().openSetting("KEY_SELECT_PROJECT");
    }

    @Override
    public void onOpenSchedule() {
        menu.openModule(46, 1);
    }

    @Override
    public void onOpenPage() {
        AboutPage page = new AboutPage();
        page.setLayout(PageRouter.newDefaultLayout(), 0);
        menu.getNavigator().replaceFragment(page, 1, Boolean.TRUE);
    }

    @Override
    public void onRefreshClicked() {
        // Closes the dropdown first, then asks the fragment to reload its content.
        menu.dropdownMenu.hide();
        menu.refreshContent();
    }

    @Override
    public void showChangeEventDialog() {
        final MessageDialog dialog = new MessageDialog(menu.getContext());
        dialog.setTitle(menu.settings.getModuleString(28));
        dialog.setMessage("Changing events will require you to re-enter the event code of this event to access it again. Are you sure you want to change events?");
        // The confirm button reuses module string 28, the same text as the title. Only this button
        // leads on to project selection; cancel just closes the dialog.
        dialog.setOkButton(menu.settings.getModuleString(28), v -> confirmChange(dialog, v));
        dialog.setCancelButton(menu.settings.getModuleString(40), v -> dismissDialog(dialog, v));
        dialog.show();
    }
}
