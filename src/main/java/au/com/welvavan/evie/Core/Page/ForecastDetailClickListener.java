package au.com.welvavan.evie.Core.Page;

import android.view.View;

/**
 * Opens the day-by-day page of the forecast whose index is the button's tag.
 */
class ForecastDetailClickListener implements View.OnClickListener {
    final WeatherPage page;

    ForecastDetailClickListener(WeatherPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // The button's tag must hold an Integer index, or this cast fails.
        page.openDay((Integer) v.getTag());
    }
}
