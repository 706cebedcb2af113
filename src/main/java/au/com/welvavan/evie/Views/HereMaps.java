package au.com.welvavan.evie.Views;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.BaseFeature;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.rodean.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that shows a Here map, fed by intent extras read in onCreate; the map work itself is
 * delegated to BaseFeature, and only runs when BaseFeature.isRestricted() is true.
 */
public class HereMaps extends FragmentActivity {

    // Variables
    private BaseFeature mapController;
    private boolean startAtUserPos = false;                                                                          // Track if we should start at user's current pos
    private boolean addMarkerAtFocusPoint = false;                                                                  // Track if we should add marker at focus point
    private boolean routeFromUserPosition = false;                                                                  // Track if route start should be user's position or specified coordinate
    private String venueId = "";                                                                                      // Stores any venueId we are to display
    private String spaceId = "";                                                                                      // Stores any spaceId we are to highlight
    private double latitude;                                                                                        // Stores any given latitude coordinate
    private double longitude;                                                                                        // Stores any given longitude coordinate
    private double startLatitude;                                                                                    // Stores any given starting latitude coordinate
    private double startLongitude;                                                                                    // Stores any given starting longitude coordinate
    private double destLatitude;                                                                                    // Stores any given destination latitude coordinate
    private double destLongitude;                                                                                    // Stores any given destination longitude coordinate
    private double backupLatitude;                                                                                    // Stores any given backup latitude coordinate
    private double backupLongitude;                                                                                    // Stores any given backup longitude coordinate

    // Permissions array
    private String[] requiredPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_WIFI_STATE
    };


    ///*******************************
    // METHOD : Start map
    ///*******************************

        // If success checking Here Map restricted, start process to create Here Map
        public void startMap() {

            // Create Object
            mapController = new BaseFeature();

            // If success checking permissions, create Here Map
            if (BaseFeature.isRestricted()) {
                // If any permission is still missing, checkPermissions starts a request and
                // returns false; startMap is then run again from onRequestPermissionsResult once
                // every permission is granted.
                if (checkPermissions()) {
                    // The activity is handed to the controller first, before any coordinates,
                    // destination, start point or venue is passed in.
                    mapController.onActivityReady ( this );

                    // Focus on given lat, lon
                    if (latitude != 0 || longitude != 0 || startAtUserPos) {
                        // Start at lat, lng
                        if (!startAtUserPos) {
                            // A position of exactly 0,0 counts as "not given", so the focus point
                            // is skipped unless startAtUserPos is set.
                            mapController.onCoordinatesAvailable ( latitude, longitude, startAtUserPos, addMarkerAtFocusPoint );

                        // Start at user's current position
                        } else {
                            // When starting at the user's position, the backup coordinates replace
                            // latitude and longitude before they are passed on.
                            latitude = backupLatitude;
                            longitude = backupLongitude;
                            mapController.onCoordinatesAvailable ( latitude, longitude, startAtUserPos, addMarkerAtFocusPoint );
                        }
                    }

                    // Set destination point
                    if (destLatitude != 0 || destLongitude != 0) {
                        // The destination is set before the starting point; 0,0 again means "not
                        // given".
                        mapController.onCoordinates(destLatitude, destLongitude);
                    }

                    // Set starting point
                    if (startLatitude != 0 || startLongitude != 0) {
                        // routeFromUserPosition is passed along with the start coordinates rather
                        // than replacing them.
                        mapController.onCoordinatesChanged(startLatitude, startLongitude, routeFromUserPosition);
                    }

                    // Focus on given Venue & space id
                    if (!TextUtils.isEmpty(venueId)  &&  !TextUtils.isEmpty(spaceId)) {
                        // Both ids must be non-empty; a venue with no space (or the reverse) is
                        // ignored.
                        mapController.onValuesChanged( venueId, spaceId );
                    }
                }

            } else {
                // When the map is not restricted, mapController is still created, but only used to
                // show the restriction and exit.
                mapController.showRestrictionAndExit ( this );
            }
        }


    ///*******************************
    // METHOD : Ask user for app permissions
    ///*******************************

        public boolean checkPermissions() {

            // Init array for storing permissions yet to be assigned
            List<String> permissionsRequired = new ArrayList<>();

            // Check if each permission was assigned
            for (String permissionType : requiredPermissions) {
                // Collects only the permissions not yet granted, so the user is asked for just
                // those.
                if (ContextCompat.checkSelfPermission(this, permissionType) != PackageManager.PERMISSION_GRANTED
                        && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissionType))) {
                    permissionsRequired.add( permissionType );
                }
            }

            // If any permissions are not yet granted, ask user for permission
            if (permissionsRequired.size() > 0) {

                // Request permission
                String[] yetToAssignPermissions = new String[permissionsRequired.size()];
                permissionsRequired.toArray( yetToAssignPermissions );
                // The request code 130 is not checked in onRequestPermissionsResult, so any result
                // received there is treated as this request.
                ActivityCompat.requestPermissions( this, yetToAssignPermissions, 130 );
                return false;
            }
            return true;
        }


    ///*******************************
    // METHOD: On back press
    // NOTE: Lets the map handle the back press first
    ///*******************************

        @Override
        public void onBackPressed() {
            // Back is swallowed only when the map is restricted and the controller's allowsSync()
            // returns true; otherwise normal back handling runs.
            boolean stopBackpress = false;

            // If map is restricted to feature
            if (BaseFeature.isRestricted()) {
                // mapController is set in startMap, which onCreate calls, so it is non-null by the
                // time back can be pressed.
                if (mapController.allowsSync()) {
                    stopBackpress = true;
                }
            }

            if (!stopBackpress) {
                super.onBackPressed();
            }
        }


    ///*******************************
    // METHOD: Create layout
    ///*******************************

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.here_maps_interface);

            // Set orientation of UI
            setRequestedOrientation(getResources().getBoolean(R.bool.is_tablet) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // Get variable values passed to activity
            latitude = getIntent().getExtras().getDouble("lat", 0 );
            // getExtras() is dereferenced directly, so this activity must be started with a
            // non-null extras bundle; each missing key falls back to 0, false or "".
            longitude = getIntent().getExtras().getDouble("long", 0 );
            startLatitude = getIntent().getExtras().getDouble("startLat", 0 );
            startLongitude = getIntent().getExtras().getDouble("startLong", 0 );
            destLatitude = getIntent().getExtras().getDouble("destLat", 0 );
            destLongitude = getIntent().getExtras().getDouble("destLong", 0 );
            backupLatitude = getIntent().getExtras().getDouble("backupLat", 0 );
            backupLongitude = getIntent().getExtras().getDouble("backupLong", 0 );
            startAtUserPos = getIntent().getExtras().getBoolean("startAtUserPos", false );
            addMarkerAtFocusPoint = getIntent().getExtras().getBoolean("addMarkerAtFocusPoint", false );
            routeFromUserPosition = getIntent().getExtras().getBoolean("routeFromUserPosition", false );
            venueId = getIntent().getExtras().getString("venueId", "" );
            spaceId = getIntent().getExtras().getString("spaceId", "" );

            // Translate labels
            AppConfig config = AppConfig.getInstance(this.getApplicationContext ());
            ( (TextView) findViewById(R.id.here_poi_none_found )).setText( config.getModuleString( 133 ) );
            ( (TextView) findViewById(R.id.here_locations_none_found )).setText( config.getModuleString( 133 ) );
            ( (TextView) findViewById(R.id.here_search_start_text )).setText( config.getModuleString( EvieLog.code350 ) );

            // Called last, after all extras are read, because startMap relies on those fields.
            startMap();
        }


    ///*******************************
    // METHOD: On pause
    ///*******************************

        @Override
        protected void onPause() {
            // The controller is paused only when the map is restricted, the same condition used in
            // startMap.
            super.onPause();

            // If map is restricted to feature
            if (BaseFeature.isRestricted()) {
                mapController.onPause();
            }
        }


    ///*******************************
    // METHOD: Handle permission request response
    ///*******************************

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

            // Check if each permission granted
            boolean permissionsGranted = true;
            // An empty grantResults array leaves permissionsGranted true, so startMap runs again.
            for (int i = 0; i < grantResults.length; i++) {

                // If permission not granted, then change status flag and show error
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // The first denied permission shows a message, finishes the activity and stops
                    // the loop, so the map is never started.
                    permissionsGranted = false;
                    Toast.makeText(this, AppConfig.getInstance(this).getModuleString( EvieLog.code589 ), Toast.LENGTH_SHORT ).show();
                    finish();
                    break;
                }
            }

            // If all permissions granted, show Here Map
            if (permissionsGranted) {
                startMap();
            }
        }


    ///*******************************
    // METHOD: On resume
    ///*******************************

        @Override
        protected void onResume() {

            // If map is restricted to feature
            if (BaseFeature.isRestricted()) {
                // The controller is resumed before super.onResume, the reverse of the onPause
                // order.
                mapController.onResume();
            }
            super.onResume();
        }
}
