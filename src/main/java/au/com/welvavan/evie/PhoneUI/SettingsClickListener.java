/*
 * Click listener for the settings button; it calls toggleSettings on the owning fragment to flip
 * the bar.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class SettingsClickListener implements View.OnClickListener
{
	final PhoneMenuFragment owner;
	SettingsClickListener(PhoneMenuFragment owner) { this.owner = owner; }
	@Override
	public void onClick(View v) {
    	owner.toggleSettings();
	}
}
