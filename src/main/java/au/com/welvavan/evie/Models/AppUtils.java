/*
 * Holds stateless helpers shared across the app. Preferences all go through one default
 * SharedPreferences file, reached from the application context, and the project id stored there
 * decides which per-project databases prepareDatabases sets up. Directory getters create their
 * folders on each call, so callers can write into them at once. File helpers return false or null
 * on failure, and callers must check for that.
 */
package au.com.welvavan.evie.Models;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers for files, databases, preferences and screen values. Preferences live in the
 * app's default SharedPreferences file.
 */
public final class AppUtils {

    /**
     * The one preference key that getProjectId and setProjectId share.
     */
    private static final String KEY_PROJECT_ID = "KEY_PROJECT_ID";

    private AppUtils() {}

    private static SharedPreferences prefs(Context context) {
        // The application context keeps any passed activity from being held by the preferences
        // lookup.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static int dpToPx(int dp, Context context) {
        // The cast truncates: 12dp on a 2.0 density screen is 24px, and 1dp on a 1.5 density
        // screen is 1px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Sets up the folders the app maps its databases and downloads into; false when one cannot be
     * made.
     */
    public static boolean initMapFile(Context context) {
        // Both getters call mkdirs first, so this reports whether creating the folders worked.
        return new File(getDatabasesDir(context)).isDirectory() && getCacheDir(context).isDirectory();
    }

    /**
     * Opens an existing database file for reading and writing; null when it is missing or bad.
     */
    public static SQLiteDatabase openDatabaseFile(String path) {
        // A missing path returns null before any open is tried.
        if (path == null || !new File(path).exists()) {
            return null;
        }

        try {
            return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception ex) {
            // Failures are logged and turned into null, so callers test the result instead of
            // catching.
            EvieLog.logMessage("Unable to open " + path + ": " + ex.getMessage());
            return null;
        }
    }

    public static SQLiteDatabase openAppDatabase(Context context) {
        return openDatabaseFile(DatabaseFiles.projectDbPath(context));
    }

    /**
     * Puts the projects, project and user databases of the current project in place, migrating a
     * legacy user database, and the profile-sync database of the base profile.
     */
    public static void prepareDatabases(Context context) {
        // The projects database is set up even before any project is chosen.
        DatabaseFiles.ensureProjectsDb(context, DatabaseFiles.projectsDbPath(context));

        String projectId = getProjectId(context);
        // Stops here when no project has been picked, since getProjectId then returns "", which
        // fails the UUID check.
        if (!isValidUuid(projectId)) {
            return;
        }

        DatabaseFiles.ensureProjectDb(context, DatabaseFiles.projectDbPath(context));
        DatabaseFiles.ensureUserDb(context, DatabaseFiles.userDbPathVersion(context, 2), DatabaseFiles.userDbPath(context));
        DatabaseFiles.ensureProfileSyncDb(context, projectId, "00000000-0000-0000-0000-000000000000");
    }

    public static String getDatabasesDir(Context context) {
        // The folder is derived from where the platform puts a database named projects.sqlite, and
        // the trailing separator lets callers append a file name.
        File dir = context.getDatabasePath("projects.sqlite").getParentFile();
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    public static boolean copyAssetToFile(Context context, String asset, String destPath) {
        try {
            File dest = new File(destPath);
            dest.getParentFile().mkdirs();
            InputStream in = context.getAssets().open(asset);
            OutputStream out = new FileOutputStream(dest);
            copy(in, out);
            out.close();
            in.close();
            return true;
        } catch (Exception ex) {
            EvieLog.logMessage("Copy of " + asset + " failed: " + ex.getMessage());
            // A partly written destination is deleted, so a failed copy leaves no half file
            // behind.
            new File(destPath).delete();
            return false;
        }
    }

    public static Boolean copyAssetToCache(Context context, String asset) {
        // The copy keeps the asset's name inside the evie cache folder.
        return copyAssetToFile(context, asset, new File(getCacheDir(context), asset).getPath());
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int read;
        // Reads in 8 KB chunks until read reports no more bytes.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * The project chosen last; "" before any project was opened.
     */
    public static String getProjectId(Context context) {
        return getStringPref(context, KEY_PROJECT_ID);
    }

    public static void setProjectId(Context context, String projectId) {
        putStringPref(context, KEY_PROJECT_ID, projectId);
    }

    public static boolean isValidUuid(String value) {
        // The length test is needed because UUID.fromString also accepts short forms such as
        // "1-2-3-4-5", which are not 36 characters.
        if (value == null || value.length() != 36) {
            return false;
        }

        try {
            UUID.fromString(value);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static File getCacheDir(Context context) {
        // The app's cache files sit in an evie subfolder of the platform cache, created on each
        // call.
        File dir = new File(context.getCacheDir(), "evie");
        dir.mkdirs();
        return dir;
    }

    public static File getCachedFile(Context context, String name) {
        File file = new File(getCacheDir(context), name);
        // Null rather than a File for a missing name, so callers can test existence in one step.
        return file.exists() ? file : null;
    }

    public static void putStringPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getStringPref(Context context, String key) {
        // Missing keys read as "", which the UUID check rejects wherever a project or device id is
        // read.
        return prefs(context).getString(key, "");
    }

    public static String getStringPrefOrDefault(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putIntPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getIntPref(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static int getIntPrefOrZero(Context context, String key) {
        return getIntPref(context, key, 0);
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getFlag(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static String getOrCreateDeviceId(Context context) {
        String id = getStringPref(context, "KEY_DEVICE_ID");
        // A stored id is reused only if it is a full UUID; otherwise a random one is made and
        // saved, so later calls return the same value.
        if (!isValidUuid(id)) {
            id = UUID.randomUUID().toString();
            putStringPref(context, "KEY_DEVICE_ID", id);
        }
        return id;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, both count as offline.
        NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, giving a height of 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static boolean isApiAtLeast14() {
        return Build.VERSION.SDK_INT >= 14;
    }

    public static boolean isApiAtLeast16() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static boolean isApiAtLeast19() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isApiAtLeast21() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isScaleAnimationEnabled() {
        return Build.VERSION.SDK_INT >= 11;
    }

    /**
     * {width, height} of the display in pixels.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[] { metrics.widthPixels, metrics.heightPixels };
    }

    /**
     * Shows the view with a circle growing from (cx, cy); older devices just show it.
     */
    public static void revealViewAt(View view, int cx, int cy) {
        view.setVisibility(View.VISIBLE);
        // createCircularReveal throws for a view that is not attached, so such views, and devices
        // below API 21, are only made visible.
        if (isApiAtLeast21() && view.isAttachedToWindow()) {
            // The diagonal is the end radius, which reaches the farthest corner from any point
            // inside the view.
            Animator reveal = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, (float) Math.hypot(view.getWidth(), view.getHeight()));
            reveal.start();
        }
    }

    public static String getUserAgent(WebView webView) {
        return webView.getSettings().getUserAgentString();
    }

    public static void prepareWebView(Context context) {
        // Turns on cookie storage for every web view in the app process.
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /**
     * English suffix for a position, e.g. 3 gives "rd" and 12 gives "th".
     */
    public static String ordinalSuffix(int number) {
        // Traces: 3 gives "rd", 23 gives "rd", 112 has lastTwo 12 and gives "th", and -1 uses its
        // absolute value and gives "st".
        int lastTwo = Math.abs(number) % 100;
        if (lastTwo >= 11 && lastTwo <= 13) {
            return "th";
        }
        switch (lastTwo % 10) {
            case 1: return "st";
            case 2: return "nd";
            case 3: return "rd";
            default: return "th";
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent; that
            // exception is the only one caught.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        // Checks only that the services package is installed, not its version or state.
        return isPackageInstalled(activity, "com.google.android.gms");
    }

    /**
     * Unpacks every entry of the zip under destDir.
     */
    public static void unzipFile(File zip, File destDir) throws java.io.IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                String targetPath = target.getCanonicalPath();
                String destPath = destDir.getCanonicalPath();
                // Each entry must resolve to destDir or below it. Appending the separator keeps a
                // sibling such as "/data/out2" from passing as inside "/data/out". An entry like
                // "../x" aborts the unzip with an IOException, and files already written stay in
                // place.
                if (!targetPath.equals(destPath) && !targetPath.startsWith(destPath + File.separator)) {
                    throw new java.io.IOException("Zip entry outside destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                // copy stops at the end of the current entry, and in stays open for the next
                // getNextEntry.
                copy(in, out);
                out.close();
            }
        } finally {
            // The zip stream is closed even when an entry fails.
            in.close();
        }
    }

    public static String readFileToString(String path) throws java.io.IOException {
        InputStream in = new FileInputStream(path);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copy(in, bytes);
        in.close();
        // The whole file is held in memory and decoded as UTF-8.
        return bytes.toString("UTF-8");
    }
}
