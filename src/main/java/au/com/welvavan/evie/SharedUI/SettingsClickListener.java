/*
 * Settings button handler that slides the main menu's settings bar in or out and spins the button.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {

    final MainMenuFragment menu;

    SettingsClickListener(MainMenuFragment menu) {
        this.menu = menu;
    }


    @Override
    public void onClick(View view) {
        menu.toggleSettings();
    }
}
