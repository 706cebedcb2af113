/*
 * Click handler for the change-project row, which is hidden for build type 1; it opens the
 * KEY_SELECT_PROJECT setting.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class SelectProjectClickListener implements View.OnClickListener {
    final MenuFragment owner;

    SelectProjectClickListener(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.getNavigator().openSetting("KEY_SELECT_PROJECT");
    }
}
