/*
 * Click listener that first flips the settings bar with toggleSettings, then calls refreshContent
 * on the owning fragment.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener
{
	final PhoneMenuFragment owner;
	RefreshClickListener2(PhoneMenuFragment owner) { this.owner = owner; }
	@Override
	public void onClick(View v) {
    	owner.toggleSettings();
    	owner.refreshContent();
	}
}
