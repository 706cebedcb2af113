/*
 * Click listener for the source-link button that ends WeatherPage's list. It opens one fixed web
 * address through LinkLauncher, whichever view was clicked.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import au.com.welvavan.evie.Models.LinkLauncher;

class WeatherLinkClickListener implements OnClickListener {
    final WeatherPage owner;

    WeatherLinkClickListener(WeatherPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        LinkLauncher.openAttachment((Context) owner.getActivity(), "http://forecast.io/");


    }
}
