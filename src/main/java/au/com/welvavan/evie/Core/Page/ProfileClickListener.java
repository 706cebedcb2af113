/*
 * Handles the profile button by opening a template through PageRouter at the menu's own stack
 * level.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Core.PageRouter;

class ProfileClickListener implements View.OnClickListener {
    final MenuPage page;

    ProfileClickListener(MenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        PageRouter.openTemplate(page.getActivity(), page.getNavigator(), 70,
                1, null, page.pageLevel, 0);
    }
}
