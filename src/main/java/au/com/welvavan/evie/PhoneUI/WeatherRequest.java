/*
 * Fetches current weather as JSON and writes the result straight into the owning MenuFragment's
 * weather text view. On success it also stores the formatted line in the fragment's
 * weatherSummary, so a later loadWeather call reuses it without another request. A null response,
 * or one missing the fields read below, shows a configured error string instead.
 */
package au.com.welvavan.evie.PhoneUI;

import android.annotation.SuppressLint;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WeatherRequest extends JsonRequest {
    final MenuFragment owner;

    WeatherRequest(MenuFragment owner, String url) {
        super(url);
        this.owner = owner;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onResponse(JSONObject response) {
        if (response == null) {
            owner.weatherText.setText(AppConfig.getInstance(owner.getContext()).getModuleString(EvieLog.code549));
            return;
        }
        // weather info from openweathermap
        JSONObject condition;
        double tempKelvin;
        try {
            JSONArray weatherInfo = response.getJSONArray("weather");
            condition = weatherInfo.getJSONObject(0);
            JSONObject mainData = response.getJSONObject("main");
            // getLong drops the fraction before conversion, so a temp of 295.7 becomes 295.
            tempKelvin = mainData.getLong("temp");
        }
        catch (JSONException ex) {
            owner.weatherText.setText(AppConfig.getInstance(owner.getContext()).getModuleString(EvieLog.code549));
            return;
        }

        // Kelvin to Celsius; the int cast below truncates, so 295 gives 21.85 and displays as 21.
        float tempCels = (float) (tempKelvin - 273.15);
        try {
            owner.weatherSummary = AppConfig.getInstance(owner.getActivity()).getString(11, 1, 1) + " " + (int) tempCels + "\u00b0C - " + condition.getString("description");
            owner.weatherText.setText(owner.weatherSummary);
        }
        catch (JSONException ex) {
            owner.weatherText.setText(AppConfig.getInstance(owner.getContext()).getModuleString(EvieLog.code549));
        }
    }
}
