/*
 * Click handler that opens the KEY_LANGUAGE setting through the main menu's navigator; it is bound
 * only when feature 4 is on.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

class LanguageClickListener implements View.OnClickListener {

    final MainMenuFragment menu;

    LanguageClickListener(MainMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.getNavigator().openSetting("KEY_LANGUAGE");
    }
}
