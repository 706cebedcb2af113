/*
 * On click, opens the server's privacy edit URL with the app's query string appended, through
 * LinkLauncher at the about page's stack level.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.LinkLauncher;

/**
 * Opens the privacy page one level deeper.
 */
class PrivacyClickListener implements View.OnClickListener {
    final AboutPage page;

    PrivacyClickListener(AboutPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // The title is the module string at index EvieLog.PRIVACY_POLICY.
        String title = AppConfig.getInstance(page.getActivity()).getModuleString(EvieLog.PRIVACY_POLICY);
        LinkLauncher.openFileItem(page.getNavigator(), title, ApiEndpoints.getEditPrivacyUrl() + AppConfig.buildQueryString(page.getActivity()), page.pageLevel);
    }
}
