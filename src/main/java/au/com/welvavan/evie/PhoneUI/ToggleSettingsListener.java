/*
 * Click handler for the settings button; each tap slides the settings bar in or out and spins the
 * button.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class ToggleSettingsListener implements View.OnClickListener {
    final MenuFragment owner;

    ToggleSettingsListener(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.toggleSettingsBar();
    }
}
