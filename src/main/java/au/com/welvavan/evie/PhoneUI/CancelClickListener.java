/*
 * Click handler for the settings bar's cancel button; it toggles the bar, so an open bar closes.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final MenuFragment owner;

    CancelClickListener(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.toggleSettingsBar();
    }
}
