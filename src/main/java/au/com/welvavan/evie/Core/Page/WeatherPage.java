/*
 * Shows weather in two modes that share one class. A list page loads forecasts through a
 * WeatherLoader and draws, for each location, the current conditions, the first day's range and a
 * forecast button. openDay pushes a new WeatherPage holding one location's forecast, which draws
 * every day instead. onLayoutCreated picks the mode: set forecastData means the daily view;
 * otherwise the loaded forecasts are redrawn, or fetched if not yet loaded.
 */
package au.com.welvavan.evie.Core.Page;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Core.SectionContentBuilder;
import au.com.welvavan.evie.Core.Base.BasePage;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.FormatUtils;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;

public class WeatherPage extends BasePage {

    /**
     * Null until loaded. openDay pairs forecast i with items.get(i), so both lists must keep the
     * same order.
     */
    ArrayList<JSONObject> forecasts;
    /**
     * Set through setForecastData before the page is shown; when non-null, onLayoutCreated draws
     * renderDaily.
     */
    JSONObject forecastData;

    @Override
    public void onLayoutCreated(RelativeLayout inflatedLayout) {
        super.onLayoutCreated(inflatedLayout);
        if(this.forecastData != null) {
            this.renderDaily();
        } else if(this.forecasts == null) {
            this.showLoading();
            new WeatherLoader(this, this.getActivity(), this.items).execute();
        } else {
            this.renderList();
        }


    }

    public void setForecastData(JSONObject data) {
        this.forecastData = data;
    }

    @SuppressLint("SimpleDateFormat")
    private void renderDaily() {
        SectionContentBuilder contentSection = new SectionContentBuilder(this.getActivity(), this.contentLayout);
        contentSection.begin();

        try {

			int i;
			JSONArray daily = this.forecastData.getJSONObject("daily").getJSONArray("data");
			SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
			// Formatting in GMT after adding the location's offset gives the weekday at that
			// location rather than on the device; e.g. time 1000 with offset 10 becomes 1000 +
			// 36000 = 37000 s, so 37,000,000 ms.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			LayoutInflater inflater = LayoutInflater.from(this.getActivity());
			double offset = this.forecastData.getDouble("offset");

			for(i=0; i<daily.length(); i++) {
				JSONObject day = daily.getJSONObject(i);

				long dateInSecondsUTC = day.getLong("time");
				// offset is given in hours; shift the UTC timestamp by it
				double hourOffset = offset * 60.0 * 60.0;
				long utc = (long) ( ( dateInSecondsUTC + hourOffset ) * 1000L );
				String dateString = sdf.format(new Date(utc));

				contentSection.addHeading(dateString, false, true);
				contentSection.addPlainText(day.getString("summary"), true);

				// Labels and values are three lines each, so min, max and humidity line up side by
				// side.
				contentSection.addWeatherRow(inflater, "Min:\nMax:\nHumidity:  ", String.format("%s\n%s\n%s", FormatUtils.formatTemperature(day.getString("temperatureMin")), FormatUtils.formatTemperature(day.getString("temperatureMax")), FormatUtils.formatPercent(day.getDouble("humidity"))), FormatUtils.weatherIconFor(day.getString("icon")));

				if(i< daily.length()-1) {
					contentSection.addDefaultDivider();
				}
			}

        } catch (JSONException e) {
            contentSection.addHeading(AppConfig.getInstance(this.getContext()).getModuleString(EvieLog.WEATHER_LOAD_ERROR), false, true);
        }
        contentSection.commit();
    }

    public void renderList() {
        if(this.getActivity()==null) {
            return;
        }

        SectionContentBuilder contentSection = new SectionContentBuilder(this.getActivity(), this.contentLayout);
        contentSection.begin();
        // A failed or empty load shows only the no-data message.
        if(this.forecasts==null || this.forecasts.size() < 1) {
            contentSection.addHeading(AppConfig.getInstance(this.getContext()).getModuleString(EvieLog.WEATHER_NO_DATA), false, true);
            contentSection.commit();
            return;
        }

        try {

            OnClickListener listener = new ForecastDetailClickListener(this);
            AppConfig localizer = AppConfig.getInstance(this.getActivity());
            LayoutInflater inflater = LayoutInflater.from(this.getActivity());

            for(int i=0; i< this.forecasts.size(); i++) {
                JSONObject forecastData = this.forecasts.get(i);
                JSONObject current = forecastData.getJSONObject("currently");
                JSONArray dailies = forecastData.getJSONObject("daily").getJSONArray("data");
                // Only the first daily entry supplies the min and max shown beside the current
                // temperature.
                JSONObject first = dailies.getJSONObject(0);

                String keys = AppConfig.getInstance(this.getContext()).getModuleString(EvieLog.WEATHER_CURRENT_LABEL) + "  \n" + AppConfig.getInstance(this.getContext()).getModuleString(EvieLog.WEATHER_MIN_LABEL) + "\n" + AppConfig.getInstance(this.getContext()).getModuleString(EvieLog.WEATHER_MAX_LABEL);
                String values = String.format("%s\n%s\n%s", FormatUtils.formatTemperature(current.getString("temperature")), FormatUtils.formatTemperature(first.getString("temperatureMin")), FormatUtils.formatTemperature(first.getString("temperatureMax")));

                // The heading is the location's first string, looked up by the child template and
                // the forecast's moduleId field.
                contentSection.addHeading(localizer.getString(template.childTemplateId, forecastData.getInt("moduleId"), 1), false, true);
                contentSection.addPlainText(current.getString("summary"), true);
                contentSection.addWeatherRow(inflater, keys, values, FormatUtils.weatherIconFor(current.getString("icon")));
                // The row index i is passed as this button's value, for the
                // ForecastDetailClickListener.
                contentSection.addDefaultButton(inflater, localizer.getModuleString(EvieLog.WEATHER_FORECAST_BUTTON), i, "bi_13.png", listener);
                contentSection.addDefaultDivider();
            }

            // A single source-link button follows all the locations.
            contentSection.addDefaultButton(inflater, AppConfig.getInstance(this.getContext()).getModuleString(EvieLog.WEATHER_SOURCE_LINK), null, "bi_34.png", new WeatherLinkClickListener(this));
            contentSection.commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void openDay(int i) {
        // The child template's layout is loaded first; if it cannot be loaded, the tap does
        // nothing.
        PageTemplate inflatedLayout = PageRouter.loadLayout(this.getActivity(), template.childTemplateId);
        if(inflatedLayout == null) {
            return;
        }

        JSONObject day = this.forecasts.get(i);
        WeatherPage page = new WeatherPage();
		ContentItem p = this.items.get(i);
        // The new page gets the child layout, the tapped item's module id and that location's
        // whole forecast, so it opens straight into renderDaily, one page level deeper.
        page.setLayout(inflatedLayout, p.getModuleId());
        page.setForecastData(day);

        getNavigator().replaceFragment(page, this.pageLevel+1, true);
    }
}
