/*
 * Opens the notification-category settings as a link one stack level below the menu. The title
 * comes from a module string, and the app's query string is appended to the edit URL.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.LinkLauncher;

class NotificationCategoriesClickListener implements View.OnClickListener {
    final MenuPage page;

    NotificationCategoriesClickListener(MenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        AppConfig appConfig = AppConfig.getInstance(page.getContext());
        String title = appConfig.getModuleString(EvieLog.notificationCategories);
        String path = ApiEndpoints.getEditNotificationCategoriesUrl() +
                AppConfig.buildQueryString(page.getActivity());
        LinkLauncher.openFileItem(page.getNavigator(), title, path, page.pageLevel + 1);
    }
}
