/*
 * On click, opens the server's profile edit URL with the app's query string appended, through
 * LinkLauncher at this page's stack level.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.LinkLauncher;

/**
 * Opens the user's own profile, picture included, for editing.
 */
class OpenImageClickListener implements View.OnClickListener {
    final ProfilePage page;

    OpenImageClickListener(ProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // The page title is module string 12 from the config.
        String title = AppConfig.getInstance(page.getActivity()).getModuleString(12);
        LinkLauncher.openFileItem(page.getNavigator(), title, ApiEndpoints.getEditProfileUrl() + AppConfig.buildQueryString(page.getActivity()), page.pageLevel);
    }
}
