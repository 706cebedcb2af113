/*
 * Sends the call that records a tapped notification as viewed; onResponse is empty, so the reply
 * has no effect on the page.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONObject;

class MarkNotificationRequest extends JsonRequest {
    final NotificationsPage page;

    MarkNotificationRequest(NotificationsPage page, String url) {
        super(url);
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject response) {
    }
}
