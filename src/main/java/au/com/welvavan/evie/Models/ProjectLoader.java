/*
 * Runs a project open as one AsyncTask. loadProject stores the inputs, doInBackground does the
 * network and database work, and onPostExecute hands over to a ResourceSyncTask and then a
 * DownloadTask on the UI thread. Status text reaches the callback through publishProgress. The
 * failure field is the only link from the background step to onPostExecute: a null result means it
 * holds the problem to show, while any map, even an empty one, means the load continues.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.network.DownloadTask;
import au.com.welvavan.evie.Models.network.JsonRequest;
import au.com.welvavan.rodean.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Opens a project for the launcher: resolves it by id (mode 1) or access code (mode 0), stores it
 * as the current project, prepares its databases, applies the content update and fetches layouts,
 * images and bundles. Reports status through onError, problems through onItemChosen and the end
 * through onDone.
 */
public class ProjectLoader extends AsyncTask<Void, String, HashMap<String, String>> {

    private final Context context;
    private final ImageCallback callback;
    private String idOrCode;
    /**
     * 0 means idOrCode is an access code and 1 means it is a project id; doInBackground and
     * resolveProject read it.
     */
    private int mode;

    /**
     * Title, message and icon of the problem that stopped the load.
     */
    private int[] failure;

    public ProjectLoader(Context context, ImageCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Resumes the last opened project; without one the launcher shows its portal (onCancelled).
     */
    public void loadProjects() {
        AppUtils.prepareDatabases(context);
        String projectId = AppUtils.getProjectId(context);

        // The stored id must be a well-formed UUID and also have a saved project record; a stale
        // or empty id goes to onCancelled instead of a load that would fail.
        if (AppUtils.isValidUuid(projectId) && ProjectRecord.projectExists(context, projectId)) {
            loadProject(projectId, 1);
        } else {
            callback.onCancelled();
        }
    }

    /**
     * Both fields must be set before execute, because the background thread reads them. An
     * AsyncTask instance can execute only once, so each ProjectLoader opens a single project.
     */
    public void loadProject(String idOrCode, int mode) {
        this.idOrCode = idOrCode;
        this.mode = mode;
        callback.onError("Loading project");
        execute();
    }

    @Override
    protected HashMap<String, String> doInBackground(Void... params) {
        AppUtils.prepareDatabases(context);
        JSONObject project = resolveProject();
        // Without a reply, the input itself is the only id available; in mode 0 it is a code, so
        // the check below stops it.
        String projectId = (project == null) ? idOrCode : project.optString("projectId");

        // Offline fallback: a failed lookup still opens a project that is stored locally, but only
        // in mode 1. The failure set by resolveProject is kept for onPostExecute.
        if (project == null && (mode != 1 || !ProjectRecord.projectExists(context, projectId))) {
            return null;
        }

        ProjectRecord record = new ProjectRecord();
        record.load(context, projectId);
        // Reply values override the stored record, and each stored value is the default for a
        // missing key. The two int prefs become 0 when their keys are absent.
        if (project != null) {
            record.name = project.optString("name", record.name);
            record.shortDescription = project.optString("shortDescription", record.shortDescription);
            record.apiAddress = project.optString("apiAddress", record.apiAddress);
            record.icon = project.optString("icon", record.icon);
            AppUtils.putIntPref(context, "KEY_PROJECT_ELEMENTS_" + projectId, project.optInt("elements"));
            AppUtils.putIntPref(context, "KEY_BUILD_TYPE", project.optInt("buildType"));
        }
        record.saveWithLastAccess(context);

        // AppConfig.reset and the second prepareDatabases run after the new id is stored, so
        // whatever they read from it sees this project, not the previous one.
        AppUtils.setProjectId(context, projectId);
        AppConfig.reset();
        AppUtils.prepareDatabases(context);

        publishProgress("Updating content");
        // A failed update is fatal only when no major version was ever applied (versions[0] <= 0).
        // Otherwise the content already on the device is used.
        if (!update(record) && DatabaseVersions.loadVersions(context)[0] <= 0) {
            failure = new int[] { R.string.error, R.string.unable_to_connect_network, R.drawable.loader_icon_network };
            return null;
        }

        publishProgress("Checking files");
        HashMap<String, String> checksums = new HashMap<>();
        // Missing hashes are not fatal; the empty map still counts as success and the sync goes on
        // without checksums.
        try {
            JSONObject hashes = new JSONObject(JsonRequest.fetch(ApiEndpoints.assetHashUrl, null));
            for (Iterator<String> keys = hashes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                checksums.put(key, hashes.getString(key));
            }
        } catch (Exception ex) {
            EvieLog.logMessage("No asset hashes: " + ex.getMessage());
        }
        return checksums;
    }

    /**
     * The project-lookup reply for the id or code; null when the request fails. An unknown code
     * or id sets the invalid-code failure.
     */
    private JSONObject resolveProject() {
        // Defaulting to the network failure means any exception below leaves that message; only a
        // reply that arrives but is rejected switches to the invalid-code one.
        failure = new int[] { R.string.error, R.string.unable_to_connect_network, R.drawable.loader_icon_network };
        try {
            JSONObject body = new JSONObject();
            body.put("buildId", context.getString(R.string.buildId));
            body.put("deviceId", AppUtils.getOrCreateDeviceId(context));
            // The same request serves both modes, and only the key for the input changes.
            body.put(mode == 0 ? "code" : "projectId", idOrCode);

            JSONObject reply = new JSONObject(JsonRequest.fetch(ApiEndpoints.getApiAddressLegacyUrl(), body.toString()));
            // A reply counts only when its body code is 200 and it carries a well-formed UUID
            // projectId.
            if (reply.optInt("response") == 200 && AppUtils.isValidUuid(reply.optString("projectId"))) {
                return reply;
            }
            failure = new int[] { R.string.invalid_code, R.string.access_code_invalid, R.drawable.loader_icon_code };
        } catch (Exception ex) {
            EvieLog.logMessage("Project lookup failed: " + ex.getMessage());
        }
        return null;
    }

    /**
     * Applies the reply's sqlCommands from Update/Major (empty database) or Update/Minor; false
     * when the request fails.
     */
    private boolean update(ProjectRecord record) {
        // Index 0 is the major version, 1 the minor and 2 the translation version, matching the
        // body keys below.
        int[] versions = DatabaseVersions.loadVersions(context);
        try {
            JSONObject body = AppConfig.buildDefaultJson(context);
            body.put("version", versions[0]);
            body.put("minorVersion", versions[1]);
            body.put("translationVersion", versions[2]);
            body.put("languageCode", record.languageCode);

            // A major version of 0 or below means the database is empty, so the full content set
            // is requested instead of changes.
            String url = versions[0] <= 0 ? ApiEndpoints.getMajorUpdateUrl() : ApiEndpoints.getMinorUpdateUrl();
            JSONObject reply = new JSONObject(JsonRequest.fetch(url, body.toString()));
            if (reply.optInt(DatabaseVersions.responseKey) != 200) {
                return false;
            }
            // sqlCommands is optional; a 200 reply without it still records the update time.
            if (reply.has(DatabaseVersions.sqlCommandsKey)) {
                DatabaseVersions.executeSqlCommands(context, reply.getJSONArray(DatabaseVersions.sqlCommandsKey));
            }
            DatabaseVersions.saveLatestUpdateTime(context);
            return true;
        } catch (Exception ex) {
            EvieLog.logMessage("Update failed: " + ex.getMessage());
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(String... status) {
        // Status messages are passed through the callback's onError on the UI thread.
        callback.onError(status[0]);
    }

    @Override
    protected void onPostExecute(HashMap<String, String> checksums) {
        if (checksums == null) {
            // The failure array holds the title string, message string and icon resource, in that
            // order.
            callback.onItemChosen(context.getString(failure[0]), context.getString(failure[1]), failure[2], false);
            return;
        }

        // The download task is built before the sync and handed to it. When its files finish,
        // bundles are updated and only then is the launcher told that the load is done.
        final DownloadTask downloads = new DownloadTask(context) {
            @Override
            protected void onDone() {
                BundleUpdater.getInstance(context).updateBundles();
                callback.onDone();
            }
        };

        callback.onError("Downloading files");
        // The flags combine to 7. The downloads start only after the sync completes, so everything
        // it queues is in the list before the download thread reads it.
        new ResourceSyncTask(context, downloads, libraryItems(), 1 | 2 | 4) {
            @Override
            protected void onSyncComplete() {
                downloads.startDownloads();
            }
        }.execute(checksums);
    }

    /**
     * Items that name a library (string 190).
     */
    private ArrayList<ContentItem> libraryItems() {
        // Column 0 is the template id and column 1 the module id. ContentItem takes the module id
        // first, so the indexes are swapped on purpose.
        return ModuleData.readRows(AppUtils.openAppDatabase(context), "SELECT module_template_id, module_id FROM res_string WHERE string_id = 190", null,
                "", c -> new ContentItem(c.getInt(1), c.getInt(0)));
    }
}
