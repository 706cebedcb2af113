/*
 * Click handler for the refresh row: it toggles the settings bar first, then asks the owning
 * fragment to refresh its content.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final MenuFragment owner;

    RefreshClickListener(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.toggleSettingsBar();
        owner.refreshContent();
    }
}
