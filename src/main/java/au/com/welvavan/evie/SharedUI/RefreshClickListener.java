/*
 * Refresh button handler: toggles the main menu's settings bar, then asks the menu to refresh its
 * content.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final MainMenuFragment menu;

    RefreshClickListener(MainMenuFragment menu) {
        this.menu = menu;
    }
    @Override
    public void onClick(View view) {
        menu.toggleSettings();
        menu.refreshContent();
    }
}
