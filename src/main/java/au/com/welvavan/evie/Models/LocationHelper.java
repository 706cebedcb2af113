/*
 * Checks and requests the fine-location permission, tells whether any location provider is on, and
 * reads the newest last known fix. A caller asks through requestLocationPermission first. When
 * that returns false, the answer comes later to the activity's permission result callback under
 * request code 7, and fetchLocation finds nothing until the permission is held.
 */
package au.com.welvavan.evie.Models;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

import au.com.welvavan.rodean.R;

/**
 * Location permission and the last known position of the device.
 */
public final class LocationHelper {

    /**
     * The one permission that every method here checks and requests.
     */
    private static final String PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;

    private LocationHelper() {}

    public static boolean hasLocationPermission(Context context) {
        return ActivityCompat.checkSelfPermission(context, PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when already granted; otherwise asks (request code 7), after explaining when the user
     * denied it before, and onDeny runs when the explanation is refused.
     */
    public static boolean requestLocationPermission(final Activity activity, DialogInterface.OnClickListener onDeny) {
        if (hasLocationPermission(activity)) {
            return true;
        }

        // True when the user refused before without choosing not to be asked again, so a dialog
        // explains first; its Yes button asks again and No passes the click to onDeny.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSION)) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.permission_denied)
                    .setPositiveButton(R.string.permission_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, new String[] { PERMISSION }, 7);
                        }
                    })
                    .setNegativeButton(R.string.permission_no, onDeny).create().show();
        } else {
            // Reached on the first request, or after the user chose not to be asked again, in
            // which case the system may refuse without showing anything.
            ActivityCompat.requestPermissions(activity, new String[] { PERMISSION }, 7);
        }
        // False means the answer is pending or was refused; nothing here waits for it.
        return false;
    }

    public static boolean isAvailable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers, so an empty list means location is
        // switched off.
        return manager != null && manager.getProviders(true).size() > 0;
    }

    /**
     * Fills out with {latitude, longitude} of the newest known fix; false when there is none.
     */
    public static boolean fetchLocation(Context context, double[] out) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;

        // getLastKnownLocation throws SecurityException without the permission; that is reported
        // as no fix.
        try {
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                // Keeps the fix with the largest getTime: a GPS fix at 1000 ms and a network fix
                // at 2000 ms give the network fix.
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
        } catch (SecurityException ex) {
            return false;
        }

        if (best == null) {
            return false;
        }
        // out needs at least two elements; it is left as it was whenever false is returned.
        out[0] = best.getLatitude();
        out[1] = best.getLongitude();
        return true;
    }
}
