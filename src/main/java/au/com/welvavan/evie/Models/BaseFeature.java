/*
 * Base class for features hosted by an activity. Every lifecycle, value and location hook is an
 * empty default for subclasses to override. showRestrictionAndExit shows a module string as a
 * toast and then triggers the owner's back navigation.
 */
package au.com.welvavan.evie.Models;

import android.app.Activity;
import android.widget.Toast;

public class BaseFeature {

    public void onResume() {}
    public void onPause() {}

    public void onActivityReady(Activity owner) {}

    //  Displays a message and then goes back
    public void showRestrictionAndExit(Activity owner) {
        // isRestricted is static, so this call always binds to this class's version, which returns
        // false; the code562 string is therefore the one shown.
        Toast.makeText(owner,
                isRestricted() ? AppConfig.getInstance(owner).getModuleString(EvieLog.code561) :
                AppConfig.getInstance(owner).getModuleString(EvieLog.code562), Toast.LENGTH_LONG).show();
        owner.onBackPressed();
    }

    public static boolean isRestricted() {
        return false;
    }
    public void onValuesChanged(String action, String value) {}
    public void onCoordinatesChanged(double latitude, double longitude, boolean isResume) {}

    public void onCoordinatesAvailable(double latitude, double longitude, boolean hasStaleData, boolean isPriority) {}
    public void onCoordinates(double latitude, double longitude) {}

    public boolean allowsSync() {return false;}
}
