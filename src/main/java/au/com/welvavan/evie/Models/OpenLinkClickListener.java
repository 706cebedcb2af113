/*
 * The Yes button of the dialog that warns before leaving the app; clicking it passes the stored
 * url and activity to LinkLauncher.openUrl.
 */
package au.com.welvavan.evie.Models;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Positive button of the leave-the-app dialog: opens the url.
 */
class OpenLinkClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String url;

    OpenLinkClickListener(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LinkLauncher.openUrl(activity, url);
    }
}
