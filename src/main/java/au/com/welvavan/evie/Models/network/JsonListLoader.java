/*
 * Fetches a weather forecast for each given module one after another on a background thread, then
 * gives the list to onListLoaded on the UI thread. Each request is the default body plus the
 * module's coordinates, and each reply gets the module id added so callers can match it to its
 * module.
 */
package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads one forecast per weather module (Weather/Forecast with the module's latitude (120) and
 * longitude (121)), in module order, each tagged with its "moduleId"; null on failure.
 */
public abstract class JsonListLoader extends AsyncTask<Void, Void, ArrayList<JSONObject>> {

    private final Context context;
    private final ArrayList<ContentItem> modules;

    /**
     * The list must hold ContentItem entries; the loop below reads each one as a ContentItem.
     */
    public JsonListLoader(Context context, ArrayList modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    protected ArrayList<JSONObject> doInBackground(Void... params) {
        ArrayList<JSONObject> forecasts = new ArrayList<>();
        AppConfig config = AppConfig.getInstance(context);

        // All or nothing: a single failed forecast discards the ones already fetched and the
        // result is null.
        try {
            for (ContentItem module : modules) {
                JSONObject body = AppConfig.buildDefaultJson(context);
                body.put("latitude", config.getString(module, 120));
                body.put("longitude", config.getString(module, 121));
                JSONObject forecast = new JSONObject(JsonRequest.fetch(ApiEndpoints.getBaseUrl() + "Weather/Forecast", body.toString()));
                // The server reply is tagged locally, so the id is there even when the server does
                // not echo it.
                forecast.put("moduleId", module.getModuleId());
                forecasts.add(forecast);
            }
        } catch (Exception ex) {
            return null;
        }
        return forecasts;
    }

    @Override
    protected void onPostExecute(ArrayList<JSONObject> result) {
        // Runs on the UI thread, with null when any forecast failed.
        onListLoaded(result);
    }

    public abstract void onListLoaded(ArrayList<JSONObject> result);
}
