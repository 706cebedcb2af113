/*
 * Handler for a session state request. It calls InteractiveSessionActivity.setSessionState with
 * true when the response holds a "response" code of 200. In every other case, including null,
 * other codes and parse errors, it calls handleSessionStateFailure with false.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.JsonRequest;

/**
 * Reports whether a request succeeded back to the activity
 */
class SessionStateResponseHandler extends JsonRequest {
    final InteractiveSessionActivity activity;

    SessionStateResponseHandler(InteractiveSessionActivity act, String req) {
        super(req);
        activity = act;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response != null) {
                if (response.has("response") && response.getInt("response") == 200) {
                    InteractiveSessionActivity.setSessionState(activity, true);
                    // Returning here keeps the failure call below from also running.
                    return;
                }
            }
        }
        catch(Exception e) {}

        InteractiveSessionActivity.handleSessionStateFailure(activity, false);
    }
}
