/*
 * Click listener that asks the owning fragment's navigator to open the KEY_LANGUAGE setting on
 * each click.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class ChangeLanguageClickListener implements View.OnClickListener
{
	final PhoneMenuFragment owner;
	ChangeLanguageClickListener(PhoneMenuFragment owner) { this.owner = owner; }
	@Override
	public void onClick(View v) {
        owner.getNavigator().openSetting("KEY_LANGUAGE");
	}
}
