/*
 * Loads a list of forecast JSON objects from the page's items for WeatherPage. When loaded, it
 * hides the spinner, stores the list in the page's forecasts field and calls renderList.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.JsonListLoader;

class WeatherLoader extends JsonListLoader {
    final WeatherPage owner;

    WeatherLoader(WeatherPage owner, Context context, ArrayList urls) {
        super(context, urls);
        this.owner = owner;
    }

    @Override
    public void onListLoaded(ArrayList<JSONObject> forecasts) {
        owner.hideLoading();
        owner.forecasts = forecasts;
        owner.renderList();
    }
}
