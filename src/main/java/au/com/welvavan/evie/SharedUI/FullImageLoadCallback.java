package au.com.welvavan.evie.SharedUI;

import android.view.View;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;

import com.squareup.picasso.Callback;

/**
 * Hides the loading text once the full image shows, or puts the error text in its place.
 */
class FullImageLoadCallback implements Callback {
    final FullImageActivity activity;

    FullImageLoadCallback(FullImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.loadingText.setVisibility(View.GONE);
    }

    /**
     * On failure the loading text stays visible and shows the module's image error label in place
     * of the loading message.
     */
    @Override
    public void onError(Exception e) {
        activity.loadingText.setText(AppConfig.getInstance(activity).getModuleString(EvieLog.imageErrorLabel));
    }
}
