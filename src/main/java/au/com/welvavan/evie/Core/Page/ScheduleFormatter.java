package au.com.welvavan.evie.Core.Page;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import au.com.welvavan.evie.Models.ModuleLoader;

/**
 * Connections (menu code 125): the roster grid kept to the people followed or connected, whose
 * public ids ModuleLoader.getNotifyEnabledKeys returns.
 */
public class ScheduleFormatter extends RosterGridPage {

    /**
     * Profiles not followed or connected are removed from the reply before the grid is built.
     */
    @Override
    public void onDataLoaded(JSONObject json) {
        JSONArray profiles = json == null || getActivity() == null ? null : json.optJSONArray("profiles");
        if (profiles != null) {
            ArrayList<String> keys = ModuleLoader.getNotifyEnabledKeys(getActivity());
            // Walking from the end keeps the indices still to be visited valid while entries are
            // removed.
            for (int i = profiles.length() - 1; i >= 0; i--) {
                if (!keys.contains(profiles.optJSONObject(i).optString("publicId"))) {
                    profiles.remove(i);
                }
            }
        }
        super.onDataLoaded(json);
    }
}
