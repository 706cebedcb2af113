package au.com.welvavan.evie.PhoneUI;

import android.view.View;

import au.com.welvavan.evie.Core.AppInfo;
import au.com.welvavan.evie.Core.Page.InfoPage;

/**
 * Pushes a new info page for the app, loaded with index 0.
 */
class NewPageClickListener implements View.OnClickListener
{
	final PhoneMenuFragment owner;
	NewPageClickListener(PhoneMenuFragment owner) { this.owner = owner; }
	@Override
	public void onClick(View v) {
        InfoPage pageView = new InfoPage();
        pageView.load(AppInfo.get(), 0);
        owner.getPageManager().pushPage(pageView, 0, true);        
	}
}
