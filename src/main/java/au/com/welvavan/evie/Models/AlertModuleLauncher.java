package au.com.welvavan.evie.Models;

import android.app.Activity;

/**
 * Keeps the activity that alerts and achievements are shown over while it is open.
 */
public class AlertModuleLauncher {

    /**
     * Held for as long as this object lives.
     */
    final Activity activity;

    public AlertModuleLauncher(Activity activity) {
        this.activity = activity;
    }
}
