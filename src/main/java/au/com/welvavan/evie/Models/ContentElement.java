package au.com.welvavan.evie.Models;

import android.app.Activity;

/**
 * Start-up of a root activity: puts the project's databases in place and loads its config before
 * any menu or layout is built.
 */
public enum ContentElement {
    Cache,
    Setup;

    public void init(Activity activity) {
        // The databases are put in place before the config is loaded.
        AppUtils.prepareDatabases(activity);
        AppConfig.getInstance(activity);
    }
}
