/*
 * Keeps the project's downloadable bundles in the cache. For a template, module IDs are read from
 * the app database and mapped to archive names through AppConfig. Any archive not already on disk
 * is queued on a BundleUnzipTask, whose extractArchives unzips them. updateBundles does this for
 * plugins and floorplans, picking floorplan sources from a config value. One shared instance is
 * used, and each getInstance call swaps in the caller's context.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import au.com.welvavan.evie.Floorplans.FloorplanExporter;
import au.com.welvavan.evie.Models.network.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BundleUpdater {
    public static synchronized BundleUpdater getInstance(Context c) {
        if (instance == null) {
            instance = new BundleUpdater();
        }
        // The context is replaced on every call, so later work uses the most recent caller's
        // context.
        instance.context = c;
        return instance;
    }
    public static BundleUpdater instance;
    Context context;

    /**
     * Returns archive names in sort_order, one per res_module row for the template, each read from
     * AppConfig with moduleCode. Any exception ends the read quietly and returns what was gathered
     * so far, possibly nothing.
     */
    private List<String> loadModuleIds(int templateId, int moduleCode) {
        List<String> moduleIds = new ArrayList<String>();
        Cursor c = null;
        String query = String.format(Locale.ENGLISH, "SELECT module_id FROM res_module WHERE template_id = %s ORDER BY sort_order", templateId);
        try {
            c = AppUtils.openAppDatabase(context).rawQuery(query, null);
            if (c != null) {
                if (c.moveToFirst())
                    do {
                        moduleIds.add(AppConfig.getInstance(context).getString(templateId, c.getInt(0), moduleCode));
                    } while (c.moveToNext());
            }
        }
        catch (Exception e) { }

        return moduleIds;
    }
    public void updateBundles() {
        downloadBundles(451, 8, "plugins", String.format(Locale.ENGLISH, "%s%s", ApiEndpoints.defaultAssetHost, "bundles/"));
        String s = AppConfig.queryStringValue(context, 710, 1, 3);
        // Only the exact value "1" turns on the wayfinding download and the floorplan-viewer path;
        // null or any other value uses bundles/.
        boolean fp1 = (s != null && s.equals("1")) ? true : false;
        if (fp1) {
            String fpid = AppConfig.getInstance(context).projectId;
            downloadBundles(711, 10, "floorplan", String.format(Locale.ENGLISH, "%sprojects/%s/wayfinding/", ApiEndpoints.defaultAssetHost, fpid));
        }
        String zipEnding = (fp1) ? "floorplan-viewer/" : "bundles/";
        if (downloadBundles(710, 2, "floorplan", String.format(Locale.ENGLISH, "%s%s", ApiEndpoints.defaultAssetHost, zipEnding)) == false) {
            // nothing new to download, so export the floorplan modules right away
            if (AppConfig.getInstance(context).hasFlag(8192)) {
                FloorplanExporter fpe = new FloorplanExporter(context);
                fpe.writeModules();
            }
        }
    }
    /**
     * Returns true when at least one archive was queued. Empty IDs are skipped and .zip is added
     * when missing, so "abc" under floorplan is looked for at cache/projectId/floorplan/abc.zip.
     * Only files not on disk are queued, so an archive that already exists is not fetched again
     * here.
     */
    public boolean downloadBundles(int templateId, int moduleCode, String thirdCat, String urlPath) {
        List<String> zipFiles = loadModuleIds(templateId, moduleCode);
        ArrayList<String> zipsDownloaded = new ArrayList<String>();

        DownloadTask dta = new BundleUnzipTask(this,context, zipsDownloaded, thirdCat,templateId);
        for (String moduleId : zipFiles) {
            if (TextUtils.isEmpty(moduleId)) {
                continue;
            }
            if (!moduleId.endsWith(".zip")) {
                moduleId = String.format(Locale.ENGLISH, "%s.zip", moduleId);
            }
            File root = AppUtils.getCacheDir(context);
            File zipFile = new File(root, String.format("%s/%s/%s", AppConfig.getInstance(context).projectId, thirdCat, moduleId));

            if (!zipFile.exists()) {
                zipsDownloaded.add(moduleId);
                dta.queue(urlPath, moduleId,String.format("%s/%s", AppConfig.getInstance(context).projectId, thirdCat));
            }
        }
        // Called even when nothing was queued; the return value lets updateBundles run the export
        // itself in that case.
        dta.startDownloads();
        return zipsDownloaded.size() > 0;
    }
}
