/*
 * Click handler that opens the KEY_SELECT_PROJECT setting through the main menu's navigator; it is
 * wired only when the build type is not 1.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

class ChangeProjectListener implements View.OnClickListener {

    final MainMenuFragment menu;

    ChangeProjectListener(MainMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.getNavigator().openSetting("KEY_SELECT_PROJECT");
    }
}
