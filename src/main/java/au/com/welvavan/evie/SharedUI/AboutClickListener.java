/*
 * Opens the about page when clicked. It builds an AboutPage with the default layout and swaps it
 * in through the main menu's navigator, passing 1000 on tablets and 0 otherwise.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

import au.com.welvavan.evie.Core.Page.AboutPage;
import au.com.welvavan.evie.Core.PageRouter;

class AboutClickListener implements View.OnClickListener {

    final MainMenuFragment menu;

    AboutClickListener(MainMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        AboutPage page = new AboutPage();
        page.setLayout(PageRouter.newDefaultLayout(), 0);
        menu.getNavigator().replaceFragment(page, menu.getNavigator().isTablet() ? 1000 : 0, Boolean.TRUE);
    }
}
