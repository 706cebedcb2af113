/*
 * Click handler for the settings bar's About row: it builds an AboutPage with the default layout
 * and passes it to the owning fragment's navigator.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

import au.com.welvavan.evie.Core.Page.AboutPage;
import au.com.welvavan.evie.Core.PageRouter;

class AboutClickListener implements View.OnClickListener {
    final MenuFragment owner;

    AboutClickListener(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        AboutPage about = new AboutPage();
        about.setLayout(PageRouter.newDefaultLayout(), 0);
        owner.getNavigator().replaceFragment(about, 0, true);
    }
}
