/*
 * Click listener that asks the owning fragment's navigator to open the KEY_SELECT_PROJECT setting
 * on each click.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class SelectProjectClickListener2 implements View.OnClickListener
{
	final PhoneMenuFragment owner;
	SelectProjectClickListener2(PhoneMenuFragment owner) { this.owner = owner; }
	@Override
	public void onClick(View v) {
        owner.getNavigator().openSetting("KEY_SELECT_PROJECT");    
	}
}
