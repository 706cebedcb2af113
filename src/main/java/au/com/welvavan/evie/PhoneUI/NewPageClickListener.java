/*
 * Click listener that builds a new AboutPage with PageRouter's default layout and hands it to the
 * owning fragment's navigator, which replaces the current fragment with it.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Core.Page.AboutPage;

class NewPageClickListener implements View.OnClickListener
{
	final PhoneMenuFragment owner;
	NewPageClickListener(PhoneMenuFragment owner) { this.owner = owner; }
	@Override
	public void onClick(View v) {
        AboutPage pageView = new AboutPage();
        pageView.setLayout(PageRouter.newDefaultLayout(), 0);
        owner.getNavigator().replaceFragment(pageView, 0, true);        
	}
}
