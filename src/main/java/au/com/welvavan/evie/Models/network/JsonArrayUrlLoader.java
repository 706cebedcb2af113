/*
 * Fetches a JSON array from a fixed URL on a background thread and gives it to onArrayReceived on
 * the UI thread.
 */
package au.com.welvavan.evie.Models.network;

import android.os.AsyncTask;

import org.json.JSONArray;

/**
 * Gets a JSON array from a URL; null on failure.
 */
public abstract class JsonArrayUrlLoader extends AsyncTask<Void, Void, JSONArray> {

    private final String url;

    public JsonArrayUrlLoader(String url, boolean isActivity) {
        this.url = url;
    }

    @Override
    protected JSONArray doInBackground(Void... params) {
        try {
            // The request is made with no body; a reply that is not an array counts as a failure.
            return new JSONArray(JsonRequest.fetch(url, null));
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONArray result) {
        // Called on the UI thread, with null when the fetch failed.
        onArrayReceived(result);
    }

    public abstract void onArrayReceived(JSONArray result);
}
