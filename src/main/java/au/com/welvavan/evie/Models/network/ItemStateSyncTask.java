/*
 * Brings the local captured flags for one template up to date with the server's scan list, calling
 * onComplete whether or not the sync worked.
 */
package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.ItemState;
import au.com.welvavan.evie.Models.ModuleData.ItemStateStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Marks the template's items the profile was scanned at (Tracking/ProfileScansForTemplate,
 * reply "moduleIds") as captured in the item-state store, then calls onComplete on the UI thread.
 */
public abstract class ItemStateSyncTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;
    /**
     * Known states keyed by module id; it may be null, in which case every returned id is written.
     */
    private final HashMap<Integer, ItemState> current;
    private final int templateId;

    public ItemStateSyncTask(Context context, HashMap<Integer, ItemState> current, int templateId) {
        this.context = context;
        this.current = current;
        this.templateId = templateId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            JSONObject body = AppConfig.buildDefaultJson(context);
            body.put("templateId", templateId);
            JSONObject reply = new JSONObject(JsonRequest.fetch(ApiEndpoints.getProfileScansForTemplateUrl(), body.toString()));
            // A reply without a 200 body code changes nothing.
            if (reply.optInt("response") != 200) {
                return false;
            }

            JSONArray ids = reply.getJSONArray("moduleIds");
            for (int i = 0; i < ids.length(); i++) {
                // Items already marked captured are skipped, so only missing or uncaptured states
                // are loaded and saved.
                ItemState known = current == null ? null : current.get(ids.getInt(i));
                if (known == null || !known.captured) {
                    // ContentItem takes the module id first and then the template id.
                    ItemState state = ItemStateStore.getState(context, new ContentItem(ids.getInt(i), templateId));
                    state.captured = true;
                    state.save(context);
                }
            }
            return true;
        } catch (Exception ex) {
            // Any error ends the loop early, so ids before the failure may already be saved.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean synced) {
        // Runs on the UI thread whether the sync succeeded, failed or stopped partway; the result
        // is ignored.
        onComplete();
    }

    public abstract void onComplete();
}
