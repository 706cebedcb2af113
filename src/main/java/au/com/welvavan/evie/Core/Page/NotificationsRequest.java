/*
 * Delivers the notification-list reply by hiding the page's loading state and then passing the
 * JSON to loadNotifications, which checks that the page is still attached.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONObject;

class NotificationsRequest extends JsonRequest {
    final NotificationsPage page;

    NotificationsRequest(NotificationsPage page, String url) {
        super(url);
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject response) {
        page.hideLoading();
        page.loadNotifications(response);
    }
}
