/*
 * Holds the app's configuration as a process-wide singleton. On the first getInstance it loads
 * every row of the project database's res_string, res_string_translation, res_image and res_link
 * tables into in-memory maps, with keys like "3M1S5" (template, module, resource id). It then
 * derives colors and redirects from those strings and reads the asset list and element flags. When
 * the project id is a valid UUID, it also reads the project record, the profile and the API host.
 * Later lookups such as getString, getInt, isFeatureOn, getImage, getLinkId and getRedirect read
 * only these maps, so database changes are seen only after reset() and a new getInstance. The
 * static helpers build the shared request parameters, or query the database directly without the
 * cache.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.ItemHost;
import au.com.welvavan.evie.Models.PreferenceData.ProfileLoader;
import au.com.welvavan.evie.Models.PreferenceData.ValueStore;
import au.com.welvavan.rodean.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfig
{
    /**
     * Shared static flag. It is refreshed by refreshFeatureFlag, on the first getInstance, and
     * again each time the access counter passes 30.
     */
    public static boolean networkAvailable;

    /**
     * Set to the delegate id when the project record has a valid one; isDataVersionSet tests it as
     * a UUID.
     */
    public String dataVersion;

    public Boolean hasDelegate = false;

    public String buildId = "";

    public String projectId = "";

    public String apiAddress = "";

    /**
     * Image names keyed "templateMmoduleIimage", e.g. "4M2I1", and filled by loadDatabase.
     */
    private HashMap<String, String> imageMap;

    /**
     * Link targets keyed "templateMmoduleLlink"; a missing key gives 0 in getLinkId.
     */
    private HashMap<String, Integer> linkMap;

    /**
     * Strings keyed "templateMmoduleSstring"; a translation row replaces a base row with the same
     * key.
     */
    private HashMap<String, String> stringMap;

    /**
     * Redirect targets keyed "templateMmodule", each value being a {template, module} pair.
     */
    private HashMap<String, Integer[]> redirectMap;

    private int page;

    /**
     * Cleared by reset, so the next getInstance reloads everything.
     */
    private static AppConfig instance;

    /**
     * Profile JSON from ProfileLoader or setProfile. It is null when there is no delegate, and the
     * profile getters then fall back to defaults.
     */
    private JSONObject profile;

    /**
     * Null until the first getModuleLinks call. A later setProfile does not rebuild it.
     */
    public List<ContentItem> moduleLinks;

    private List<String> assetList;

    /**
     * Bitmask read from the preference "KEY_PROJECT_ELEMENTS_<projectId>" and tested by hasFlag.
     */
    private int flags;

    public int mode = 0;

    /**
     * Set to 1 when the feed must be reloaded.
     */
    public int pendingRefresh = 0;

    /**
     * Counts getInstance calls to throttle network rechecks.
     */
    private int accessCount = 0;

    /**
     * Parsed colors keyed by the ids in templateIds, filled by loadColors.
     */
    private SparseIntArray colorMap;

    /**
     * String ids of template 3, module 1 that loadColors reads as colors; the array length also
     * sizes colorMap.
     */
    private static int[] templateIds = new int[] {
        1,  2,  3,  4,  5,  6,  7,  8,  9, 10, 11, 13, 14, 17,
        15, 16, 20, 23, 26, 25, 22, 21, 29, 30
    };

    /**
     * Private, so instances come only from getInstance.
     */
    private AppConfig(){}

    /**
     * Reads one string straight from the database, bypassing the cached maps, so it works before
     * or without getInstance. It returns null when no row matches or on any error, which is only
     * logged. The database is closed in every case.
     */
    public static String queryStringValue(Context context, int templateId, int moduleId, int stringId) {
        String query = String.format(Locale.ENGLISH,
                "SELECT string_value FROM res_string WHERE module_template_id = %d AND module_id = %d AND string_id = %d",
                templateId, moduleId, stringId);
        String value = null;
        SQLiteDatabase db = null;

        try {
            db = AppUtils.openAppDatabase(context);

            Cursor c = db.rawQuery(query, null);
            if (c.moveToFirst()) {
                value = c.getString(0);
            }

            c.close();
        } catch (Exception ex) {
            Log.i("LOAD", "LoadMultilinksByParent: " + ex.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return value;
    }

    public static String readStoredValue(Context context, String key) {
        return ValueStore.read(context, key);
    }

    /**
     * Groups child module ids (child template fixed at 5) under their parent module id, in cursor
     * order; rows (3,8) and (3,9) yield 3 → [8, 9]. Returns an empty map when nothing matches, and
     * null on any error.
     */
    public static HashMap<Integer, ArrayList<Integer>> loadMultilinksByParent(Context context, int parentTemplateId) {
        String query = String.format(Locale.ENGLISH,
                "SELECT parent_module_id, child_module_id FROM res_multilink WHERE parent_template_id = %d AND child_template_id = 5",
                parentTemplateId);
        HashMap<Integer, ArrayList<Integer>> links = new HashMap<>();
        SQLiteDatabase db = null;

        try {
            db = AppUtils.openAppDatabase(context);

            Cursor c = db.rawQuery(query, null);
            if (c.moveToFirst()) {
                do {
                    if (links.containsKey(c.getInt(0))) {
                        links.get(c.getInt(0)).add(c.getInt(1));
                    } else {
                        ArrayList<Integer> children = new ArrayList<>();
                        children.add(c.getInt(1));
                        links.put(c.getInt(0), children);
                    }
                } while (c.moveToNext());
            }

            c.close();
        } catch (Exception ex) {
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return links;
    }

    /**
     * Rechecks connectivity into the static flag without creating or touching the singleton.
     */
    public static void refreshFeatureFlag(Context context) {
        networkAvailable = AppUtils.isNetworkAvailable(context);
    }

    /**
     * The first call builds and fills the singleton. Order matters here because loadRedirects
     * reads strings that loadDatabase has just cached. Every call then increments accessCount, and
     * once it passes 30 connectivity is rechecked and the count restarted, so the flag refreshes
     * about every 31 calls. Synchronized so two threads cannot both build an instance.
     */
    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            Log.i("APPCORE", "NEW INSTANCE");
            instance = new AppConfig();
            instance.projectId = AppUtils.getProjectId(context);
            instance.loadDatabase(context);

            // With an invalid project id, no record, profile or API host is loaded: apiAddress
            // stays empty and ApiEndpoints gets no base URL.
            if (instance != null && AppUtils.isValidUuid(instance.projectId)) {
                ProjectRecord projectRecord = new ProjectRecord();
                projectRecord.load(context, instance.projectId);

                // A valid delegate id doubles as the data version and triggers the profile load.
                if (AppUtils.isValidUuid(projectRecord.delegateId)) {
                    instance.loadProfile(context, projectRecord.delegateId);
                    instance.dataVersion = projectRecord.delegateId;
                    instance.hasDelegate = true;
                }

                // A stored legacy API host is replaced by the default one
                if (projectRecord.apiAddress != null && projectRecord.apiAddress.equals("https://tc.legacy-host.example")) {
                    projectRecord.apiAddress = ApiEndpoints.getApiHost();
                    // Saving the record makes the replacement persist for later launches.
                    projectRecord.save(context);
                }

                instance.apiAddress = projectRecord.apiAddress;
                ApiEndpoints.setBaseUrl(instance.apiAddress);
                EvieLog.logIfNotEmpty("Api is " + instance.apiAddress);
            }

            instance.buildId = context.getString(R.string.buildId);

            instance.loadAssetList(context);
            instance.loadRedirects();
            instance.networkAvailable = AppUtils.isNetworkAvailable(context);

            instance.flags = AppUtils.getIntPrefOrZero(context, "KEY_PROJECT_ELEMENTS_" + instance.projectId);
        }

        instance.accessCount++;

        if (instance.accessCount > 30) {
            // If the check throws, the counter is not reset, so the recheck is retried on the next
            // call.
            try{
                instance.networkAvailable = AppUtils.isNetworkAvailable(context);
                instance.accessCount = 0;
            }
            catch (Exception ex) {}
        }

        return instance;
    }

    /**
     * Builds the identifying parameters for loopj requests. Version 1 (used by buildDefaultParams)
     * omits requestVersion; any higher value adds it.
     */
    public static com.loopj.android.http.RequestParams buildRequestParams(Context context, int version) {
        AppConfig config = AppConfig.getInstance(context);

        com.loopj.android.http.RequestParams args = new com.loopj.android.http.RequestParams();
        args.put("projectId", config.projectId);
        args.put("buildId", config.buildId);
        args.put("deviceId", AppUtils.getOrCreateDeviceId(context));
        args.put("profileId", ProjectRecord.getDelegateIdFor(context, config.projectId));

        if (version > 1) {
            args.put("requestVersion", version);
        }

        return args;
    }

    /**
     * The next getInstance rereads the database, record and profile; references already held keep
     * the old object.
     */
    public static void reset() {
        instance = null;
    }

    private void loadProfile(Context context, String delegateId) {
        profile = ProfileLoader.load(context, delegateId);
    }

    /**
     * Carries the same four fields as buildRequestParams, as a query string; returns an empty
     * string on any error.
     */
    public static String buildQueryString(Context context) {
        String result;

        try {
            AppConfig config = AppConfig.getInstance(context);

            result = String.format("projectId=%s&buildId=%s&deviceId=%s&profileId=%s",
                config.projectId, config.buildId, AppUtils.getOrCreateDeviceId(context), ProjectRecord.getDelegateIdFor(context, config.projectId)
            );
        }
        catch(Exception ex) {
            result = "";
        }

        return result;
    }

    /**
     * JSON form of buildRequestParams; returns null rather than a partial object if any put
     * throws.
     */
    public static JSONObject buildRequestJson(Context context, int version) {
        JSONObject output = new JSONObject();

        AppConfig config = AppConfig.getInstance(context);

        try {
            output.put("projectId", config.projectId);
            output.put("buildId", config.buildId);
            output.put("deviceId", AppUtils.getOrCreateDeviceId(context));
            output.put("profileId", ProjectRecord.getDelegateIdFor(context, config.projectId));

            if (version > 1) {
                output.put("requestVersion", version);
            }
        }
        catch (Exception ex) {
            output = null;
        }

        return output;
    }

    public static com.loopj.android.http.RequestParams buildDefaultParams(Context context) {
        return buildRequestParams(context, 1);
    }

    public static JSONObject buildDefaultJson(Context context) {
        return AppConfig.buildRequestJson(context, 1);
    }

    /**
     * Reads each entry's moduleId and templateId. An error stops the loop but keeps the items
     * already added, and a missing profile gives an empty list.
     */
    private void loadModuleLinks() {
        moduleLinks = new ArrayList<>();

        if (profile != null && profile.has("profileModuleLinks")) {
            try {
                JSONArray linksArray = profile.getJSONArray("profileModuleLinks");
                for (int i = 0; i < linksArray.length(); i++) {
                    JSONObject obj = linksArray.getJSONObject(i);

                    ContentItem moduleToLoad = new ContentItem(obj.getInt("moduleId"), obj.getInt("templateId"));
                    moduleLinks.add(moduleToLoad);
                }

            } catch (Exception ex) {
            }
        }
    }

    /**
     * Parses string 1/1/11 as lines of four comma-separated fields; "5,2,7,1" maps key "5M2" to
     * {7, 1}. Lines without exactly four fields, or with non-numeric targets, are skipped, and
     * later duplicates overwrite earlier ones.
     */
    private void loadRedirects() {
        redirectMap = new HashMap<>();

        try {
            String strings = this.getString(1, 1, 11);

            if (TextUtils.isEmpty(strings)) {
                return;
            }

            String[] redirectsToProcess = strings.split("\\r?\\n");

            for (String redirectPair : redirectsToProcess) {
                String[] templateAndModule = redirectPair.split(",");

                if (templateAndModule.length != 4) {
                    continue;
                }

                try {
                    String key = String.format(Locale.ENGLISH, "%sM%s", templateAndModule[0], templateAndModule[1]);
                    Integer pair[] = new Integer[] { Integer.parseInt(templateAndModule[2]), Integer.parseInt(templateAndModule[3]) };

                    redirectMap.put(key, pair);
                } catch (Exception exc) { }
            }
        } catch (Exception e) {
            EvieLog.logIfNotEmpty("Error building Redirects");
        }
    }

    /**
     * Caches the top-level asset names once so hasAsset is a list lookup; an IOException leaves an
     * empty list.
     */
    private void loadAssetList(Context context) {
        AssetManager am = context.getAssets();

        try {
            assetList = Arrays.asList(am.list(""));
        } catch (IOException e) {
            assetList = new ArrayList<>();
        }
    }

    public String getProfileJson() {
        return (profile == null) ? "{}" : profile.toString();
    }

    /**
     * A missing key gives an empty string, never null; (3, 1, 5) looks up "3M1S5".
     */
    public String getString(int templateId, int moduleId, int stringId) {
        String key = String.format(Locale.ENGLISH, "%dM%dS%d", templateId, moduleId, stringId);

        if (stringMap.containsKey(key)) {
            return stringMap.get(key);
        }

        return "";
    }

    public String getString(ItemHost module, int stringId) {
        if (module == null) {
            return "";
        }

        return getString(module.getTemplateId(), module.getModuleId(), stringId);
    }

    public String getProfileString(String key) {
        return getProfileString(key, null);
    }

    /**
     * Falls back to defaultValue, or to an empty string when that is null, if there is no profile,
     * the key is absent, or the value cannot be read as a string.
     */
    public String getProfileString(String key, String defaultValue) {
        if (profile != null && profile.has(key)) {
            try {
                String value = profile.getString(key);
                Log.i("APPCORE", value);

                return value;
            } catch (Exception e) {}
        }

        return (defaultValue == null ? "" : defaultValue);
    }

    public String getBaseUrl(boolean isMenu) {
        return (isMenu ? ApiEndpoints.menuIconsUrl : String.format(Locale.ENGLISH, ApiEndpoints.projectIconsUrlFormat, projectId));
    }

    /**
     * Collects the module ids of profile module links whose template matches; this triggers the
     * lazy link load.
     */
    public HashSet<Integer> getModuleIdsForTemplate(int templateId) {
        HashSet<Integer> moduleIds = new HashSet<>();
        List<ContentItem> loadedLinks = getModuleLinks();

        for (int i = 0; i < loadedLinks.size(); i++) {
            if (loadedLinks.get(i).getTemplateId() == templateId) {
                moduleIds.add(loadedLinks.get(i).getModuleId());
            }
        }

        return moduleIds;
    }

    public void setProfile(JSONObject value) {
        profile = value;
    }

    /**
     * Stores the profile's points as "LeaderboardPoints"; a non-numeric value throws.
     */
    public void applyProfilePoints(String points) throws org.json.JSONException {
        // Without a profile the points are ignored and not even parsed.
        if (profile != null) {
            profile.put("LeaderboardPoints", Integer.parseInt(points));
        }
    }

    /**
     * Fills "{projectId}", "{buildId}", "{deviceId}" and "{profileId}" in a configured string.
     */
    public static String resolveString(Context context, String value) {
        // Goes through getInstance first, so calling this can trigger the full configuration load.
        AppConfig config = AppConfig.getInstance(context);
        return value.replace("{projectId}", config.projectId)
                .replace("{buildId}", config.buildId)
                .replace("{deviceId}", AppUtils.getOrCreateDeviceId(context))
                .replace("{profileId}", ProjectRecord.getDelegateIdFor(context, config.projectId));
    }

    /**
     * Page settings of a template are the strings of its module 0.
     */
    public boolean getPageBoolean(int templateId, int stringId) {
        return isStringTrue(templateId, 0, stringId);
    }

    public int getPageInt(int templateId, int stringId) {
        return getInt(templateId, 0, stringId);
    }

    /**
     * Returns the configured target, or the input pair itself when none exists, so the result is
     * always usable.
     */
    public Integer[] getRedirect(int templateId, int moduleId) {
        String key = String.format(Locale.ENGLISH, "%dM%d", templateId, moduleId);

        if (redirectMap.containsKey(key)) {
            return redirectMap.get(key);
        }

        return new Integer[]{ templateId, moduleId };
    }

    /**
     * Ids that loadColors did not fill fall back to defaultValue.
     */
    public int getColorValue(int id, int defaultValue) {
        try {
            return colorMap.get(id, defaultValue);
        }
        catch(Exception ex) {}

        return defaultValue;
    }

    /**
     * A missing key passes null to parseInt, which throws; like a non-numeric value, this yields 0
     * with a log line.
     */
    public int getInt(int templateId, int moduleId, int stringId) {
        int result = 0;

        try {
            result = Integer.parseInt(stringMap.get(templateId + "M" + moduleId + "S" + stringId));
        } catch(Exception ex) {
            Log.i("getString Error:", ex.getMessage());
        }

        return result;
    }

    public int getInt(ItemHost host, int stringId) {
        int result = 0;

        try {
            result = Integer.parseInt(stringMap.get(host.getTemplateId() + "M" + host.getModuleId() + "S" + stringId));
        } catch(Exception ex) {
            Log.i("getString Error:", ex.getMessage());
        }

        return result;
    }

    /**
     * Non-numeric input is logged and leaves page unchanged.
     */
    public void setPageFromString(String page) {
        try {
            setPage(Integer.parseInt(page));

        } catch (NumberFormatException e) {
            EvieLog.logMessage(e.getMessage());
        }
    }

    /**
     * True only when every bit of flag is set: with flags 6, hasFlag(4) is true but hasFlag(5) is
     * false, because 6 & 5 is 4.
     */
    public boolean hasFlag(int flag) {
        return (this.flags & flag) == flag;
    }

    public List<ContentItem> getModuleLinks() {
        if (moduleLinks == null) {
            loadModuleLinks();
        }

        return moduleLinks;
    }

    public void setPage(int value) {
        this.page = value;
    }

    /**
     * Only the exact string "1" counts as true; a missing string reads as empty and gives false.
     */
    public boolean isStringTrue(int templateId, int moduleId, int stringId) {
        String value = getString(templateId, moduleId, stringId);

        return (value != null && value.equals("1"));
    }

    public boolean isStringTrue(ItemHost host, int stringId) {
        return isStringTrue(host.getTemplateId(), host.getModuleId(), stringId);
    }

    public boolean hasAsset(String fileName) {
        return (assetList != null) && assetList.contains(fileName);
    }

    public String getModuleString(int stringId) {
        return getString(7, 1, stringId);
    }

    /**
     * Unlike getString, a missing image gives null.
     */
    public String getImage(int templateId, int moduleId, int imageId) {
        String key = String.format(Locale.ENGLISH, "%dM%dI%d", templateId, moduleId, imageId);

        if (imageMap.containsKey(key)) {
            return imageMap.get(key);
        }

        return null;
    }

    public String getImage(ItemHost host, int imageId) {
        return getImage(host.getTemplateId(), host.getModuleId(), imageId);
    }

    public boolean isDataVersionSet() {
        return AppUtils.isValidUuid(this.dataVersion);
    }

    /**
     * Feature 15 selects 5/12 (about 0.417) instead of 9/16 (0.5625).
     */
    public float getAspectRatio() {
        return this.isFeatureOn(15) ? (float) 5 / 12 : (float) 9 / 16;
    }

    public int getLinkId(int templateId, int moduleId, int linkId) {
        String key = String.format(Locale.ENGLISH, "%dM%dL%d", templateId, moduleId, linkId);

        if (linkMap.containsKey(key)) {
            return linkMap.get(key);
        }

        return 0;
    }

    public int getLinkId(ItemHost host, int linkId) {
        return getLinkId(host.getTemplateId(), host.getModuleId(), linkId);
    }

    /**
     * Feature switches are strings of template 1, module 1; isOptionOn reads template 2, module 1
     * the same way.
     */
    public boolean isFeatureOn(int featureId) {
        return isStringTrue(1, 1, featureId);
    }

    public String getProjectUrl() {
        return String.format(Locale.ENGLISH, ApiEndpoints.delegatesUrlFormat, projectId);
    }

    /**
     * Picks string 211 when the current Wi-Fi SSID equals string 210, otherwise 212, all from
     * template 210, module 1. Off Wi-Fi the SSID is null, the comparison fails, and 212 is used.
     */
    public String getNetworkRedirect(Context context) {
        int result;
        String privateSSID = getString(210, 1, 210);

        result = (privateSSID.equals(getWifiSsid(context)) ? 211 : 212);

        return getString(210, 1, result);
    }

    public boolean isOptionOn(int featureId) {
        return isStringTrue(2, 1, featureId);
    }

    public int getColor(int id) {
        return getColorValue(id, 0xFF2D2D2D);
    }

    /**
     * Returns the connected SSID without its first and last character, stripping the quotes
     * Android wraps it in, so a quoted Office becomes Office. Values of two characters or fewer
     * are kept as they are. Returns null when Wi-Fi is not connected or there is no connection
     * info.
     */
    public String getWifiSsid(Context context) {
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi.isConnected()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            if (wifiInfo != null) {
                String ssid = wifiInfo.getSSID();
                if (ssid.length() > 2) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }

                return ssid;
            }
        }

        return null;
    }

    /**
     * Needs stringMap filled first. Six- or eight-character values get a '#' prefix (FF0000 →
     * #FF0000, 80FF0000 → #80FF0000). Other values starting with '#' keep their first seven
     * characters (#FF0000AA → #FF0000), and the rest keep their first six after a '#'. Empty or
     * unparsable values are skipped, leaving the caller's default.
     */
    public void loadColors(Context context) {
        for (int i = 0; i < templateIds.length; i++) {
            try {
                String value = this.getString(3, 1, templateIds[i]);
                String parsedValue;

                if (value.length() == 6 || value.length() == 8) {
                    parsedValue = "#" + value;
                } else {
                    if (value.charAt(0) == '#') {
                        parsedValue = value.substring(0, 7);
                    } else {
                        parsedValue = "#" + value.substring(0, 6);
                    }
                }

                colorMap.put(templateIds[i], Color.parseColor(parsedValue));

            } catch (Exception ex) {
            }
        }
    }

    /**
     * Columns are read by position, so each table's first four columns are taken as template,
     * module, id and value. The maps are created before the queries, so after a failure they are
     * empty or partly filled, never null. A failure also skips loadColors.
     */
    public void loadDatabase(Context context) {
        AppUtils.prepareDatabases(context);

        SQLiteDatabase db = AppUtils.openDatabaseFile(DatabaseFiles.projectDbPath(context));

        stringMap = new HashMap<>();
        imageMap = new HashMap<>();
        linkMap = new HashMap<>();
        colorMap = new SparseIntArray(templateIds.length);

        try {
            /* Strings */
            Cursor c = db.rawQuery("SELECT * FROM res_string", null);
            if (c.moveToFirst()) {
                do {
                    stringMap.put(
                            c.getString(0) + "M" + c.getString(1) + "S" + c.getString(2),
                            c.getString(3)
                    );
                } while (c.moveToNext());
            }

            Log.i("APPCORE", "String Count: " + stringMap.size());

            c.close();

            /* Translation strings */
            c = db.rawQuery("SELECT * FROM res_string_translation", null);
            if (c.moveToFirst()) {
                do {

                    stringMap.put(
                            c.getString(0) + "M" + c.getString(1) + "S" + c.getString(2),
                            c.getString(3)
                    );
                } while (c.moveToNext());
            }

            /* Image */
            c = db.rawQuery("SELECT * FROM res_image", null);
            if (c.moveToFirst()) {
                do {
                    imageMap.put(
                        c.getString(0) + "M" + c.getString(1) + "I" + c.getString(2),
                        c.getString(3)
                    );
                } while (c.moveToNext());
            }

            c.close();

            /* Link */
            c = db.rawQuery("SELECT * FROM res_link", null);
            if (c.moveToFirst()) {
                do {
                    linkMap.put(
                            c.getString(0) + "M" + c.getString(1) + "L" + c.getString(2),
                            c.getInt(3)
                    );
                } while (c.moveToNext());
            }

            c.close();

            // Colors come last because they are parsed from the cached strings.
            loadColors(context);

        }        catch (Exception ex) {
            Log.e("Database", "MSG: " + ex.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
