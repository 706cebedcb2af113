/*
 * Refreshes one content item from the server on a background thread. The background step posts the
 * item's template and module ids, applies any returned SQL, and passes the reply on, or null on
 * any failure. onPostExecute then picks between the two abstract callbacks on the UI thread.
 */
package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DatabaseVersions;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;

import org.json.JSONObject;

/**
 * Syncs one content item (Page/Details): the reply's "sqlCommands" are applied to the project
 * database and "modified" is reported to onComplete; onFailed when the request fails.
 */
public abstract class ItemSyncTask extends AsyncTask<Void, Void, JSONObject> {

    private final Context context;
    private final ContentItem item;

    public ItemSyncTask(Context context, ContentItem item) {
        this.context = context;
        this.item = item;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        try {
            JSONObject body = AppConfig.buildDefaultJson(context);
            body.put("templateId", item.getTemplateId());
            body.put("moduleId", item.getModuleId());
            JSONObject reply = new JSONObject(JsonRequest.fetch(ApiEndpoints.getPageDetailsUrl(), body.toString()));
            // A reply without a 200 body code becomes onFailed, and no SQL is run.
            if (reply.optInt("response") != 200) {
                return null;
            }
            // The SQL commands are optional; a 200 reply without them still reaches onComplete.
            if (reply.has("sqlCommands")) {
                DatabaseVersions.executeSqlCommands(context, reply.getJSONArray("sqlCommands"));
            }
            return reply;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        if (reply == null) {
            onFailed();
        } else {
            // A missing "modified" key reads as false.
            onComplete(reply.optBoolean("modified"));
        }
    }

    public abstract void onFailed();

    public abstract void onComplete(boolean modified);
}
