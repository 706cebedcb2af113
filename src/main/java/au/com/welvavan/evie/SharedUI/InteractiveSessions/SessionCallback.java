/*
 * Handles the reply to a session send request. It calls notifySent(true) only when the JSON reply
 * holds an integer response field equal to 200. It calls notifySent(false) for a null reply, a
 * missing or different code, or any exception while reading it, so exactly one call happens per
 * reply.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.JsonRequest;

class SessionCallback extends JsonRequest {
    final InteractiveSessionActivity activity;

    SessionCallback(InteractiveSessionActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject jsonResponse) {
        try {
            if (jsonResponse != null && jsonResponse.has("response") && jsonResponse.getInt("response") == 200) {
                activity.notifySent(true);
                return;
            }
        } catch (Exception ex) {
        }
        activity.notifySent(false);
    }
}
