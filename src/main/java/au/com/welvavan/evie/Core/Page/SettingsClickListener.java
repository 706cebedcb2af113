/*
 * Opens the settings page. It builds a default layout template through PageRouter, gives it to a
 * new HeaderImageFragment one level below the menu, and pushes that fragment.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Core.PageTemplate;

class SettingsClickListener implements View.OnClickListener {
    final MenuPage page;

    SettingsClickListener(MenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        PageTemplate t = PageRouter.newDefaultLayout();

        MenuPage thisPage = page;
        HeaderImageFragment settingsPage = new HeaderImageFragment();
        settingsPage.setLayout(t, 0);
        settingsPage.setStackLevel(thisPage.pageLevel + 1);
        // Unlike the module links, this page is placed at level+1 rather than at the menu's own
        // level.
        page.getNavigator()
                .replaceFragment(settingsPage, thisPage.pageLevel + 1, true);
    }
}
