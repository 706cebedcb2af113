/*
 * Handles the server's reply to a LinkedIn profile lookup started by LinkLauncher.openLinkedIn.
 * openProfile carries whether the app is installed. A 200 reply opens the returned profile id in
 * the app, or the returned url when the app is absent. A 201 reply always opens the url. A null
 * reply, any other code or a missing field ends in the same error toast.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.widget.Toast;

import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONObject;

class LinkLookupTask extends JsonRequest {
    final boolean openProfile;
    final Context context;

    LinkLookupTask(String url, boolean openProfile, Context context) {
        super(url);
        this.openProfile = openProfile;
        this.context = context;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response == null || !response.has("response")) {
                // A reply without a "response" key is sent to the shared error path below.
                throw new Exception();
            }
            String log_output = "RESPONSE: " + response.toString();
            EvieLog.logIfNotEmpty(log_output);
            int responseCode = response.getInt("response");
            if (responseCode == 200) {
                // successful lookup, open the profile
                if (openProfile) {
                    // openProfile is true on this branch, so the profile opens in the app.
                    LinkLauncher.openLinkedInProfile(context, openProfile, response.getInt("profileId"));
                }
                else {
                    LinkLauncher.openUrl(context, response.getString("url"));
                }
                return;
            } else if (responseCode == 201) {
                // open the returned URL
                LinkLauncher.openUrl(context, response.getString("url"));
                return;
            }

        } catch (Exception e) {
            // problem retrieving id, display error message and fall out
        }
        // Reached by any code other than 200 or 201 and by every exception above.
        Toast.makeText(context, AppConfig.getInstance(context).getModuleString(EvieLog.code578), Toast.LENGTH_SHORT).show();
    }
}
