/*
 * Fetches a news array on a background thread and gives it, or null, to onArrayLoaded on the UI
 * thread.
 */
package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;

import org.json.JSONArray;

/**
 * Loads the project's news items (News/All, default request body); null on failure.
 */
public abstract class JsonArrayLoader extends AsyncTask<Void, Void, JSONArray> {

    private final Context context;

    public JsonArrayLoader(Context context) {
        this.context = context;
    }

    @Override
    protected JSONArray doInBackground(Void... params) {
        try {
            // Any failure gives null: the request failing, the body builder throwing, or a reply
            // that is not a JSON array.
            return new JSONArray(JsonRequest.fetch(ApiEndpoints.getBaseUrl() + "News/All", AppConfig.buildDefaultJson(context).toString()));
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONArray result) {
        // Runs on the UI thread, including with a null result.
        onArrayLoaded(result);
    }

    public abstract void onArrayLoaded(JSONArray result);
}
