/*
 * Click handler for the settings bar's cancel button; like the settings button, it toggles the
 * main menu's settings bar.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {

    final MainMenuFragment menu;

    CancelClickListener2(MainMenuFragment menu) {
        this.menu = menu;
    }
    @Override
    public void onClick(View view) {
        menu.toggleSettings();
    }
}
