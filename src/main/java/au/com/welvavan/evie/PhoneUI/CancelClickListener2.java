/*
 * Click listener that flips the owning PhoneMenuFragment's settings bar by calling toggleSettings
 * on each click.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener
{
	final PhoneMenuFragment owner;
	CancelClickListener2(PhoneMenuFragment owner) { this.owner = owner; }
	@Override
	public void onClick(View v) {
    	owner.toggleSettings();
	}
}
