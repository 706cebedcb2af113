/*
 * Background job that compares cached files with the configuration and queues missing or stale
 * ones on a DownloadTask. Bit 2 of the sync type queues icons and images, bit 1 queues layout
 * files checked against server checksums, and bit 4 queues library files for the given content
 * items. The wayfinding script is queued whenever it is configured. The checksum map passed to
 * execute is the first argument, and the subclass's onSyncComplete runs on the UI thread
 * afterwards.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;
import au.com.welvavan.evie.Models.network.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public abstract class ResourceSyncTask extends AsyncTask<HashMap<String,String>, Void, Void> {

    private Context context;

    /**
     * Items whose libraries are checked when bit 4 is set. The three-argument constructor leaves
     * this null, which skips libraries.
     */
    private ArrayList<ContentItem> items;

    private DownloadTask downloadTask;

    /**
     * Sync type bitmask: 1 layouts, 2 images, 4 libraries; 3, for example, does both layouts and
     * images.
     */
    private int flags;

    public ResourceSyncTask(Context context, DownloadTask tc, int syncType) {
        downloadTask = tc;
        this.context = context;
        flags = syncType;
    }

    public ResourceSyncTask(Context context, DownloadTask downloadTask, ArrayList<ContentItem> values, int syncType) {
        this.downloadTask = downloadTask;
        this.context = context;
        flags = syncType;
        items = values;
    }

    @Override
    protected Void doInBackground(HashMap<String,String>... params) {
        // Only the first map is used; it is handed on as the single varargs element that
        // syncResources reads.
        return syncResources(params[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        onSyncFinished(result);
    }

    protected void onSyncFinished(Void result) {
        super.onPostExecute(result);

        onSyncComplete();
    }

    protected abstract void onSyncComplete();

    protected Void syncResources(HashMap<String,String>... params) {
        HashMap<String,String> checksums = params[0];
        boolean useAdvanced;

        // Bit 2 also decides later whether library ids come from the cached configuration or from
        // a direct database query.
        useAdvanced = ((flags & 2) == 2);

        if (useAdvanced) {
            AppConfig config = AppConfig.getInstance(context);
            String menuImageUrl = config.getBaseUrl(true);
            String baseUrl = config.getBaseUrl(false);
            ArrayList<String> imageLibrary = PageRepository.getIconNames(context);

            // Build type 2 also caches the configured default splash image (string 1/1/8).
            if (AppUtils.getIntPrefOrZero(context, "KEY_BUILD_TYPE") == 2) {
                String defaultSplash = config.getString(1, 1, 8);

                if (!TextUtils.isEmpty(defaultSplash)) {
                    imageLibrary.add(defaultSplash);
                }
            }

            for (String s : imageLibrary) {
                if (!ImageLoader.isCached(s, context)) {
                    // Names starting "s_" are fetched from the menu icon URL; the rest come from
                    // the project icon URL.
                    if (s.substring(0, 2).equals("s_")) {
                        downloadTask.queue(menuImageUrl, s);

                        continue;
                    }

                    downloadTask.queue(baseUrl, s);
                }
            }

            for (String s : PageRepository.getImageNames(context)) {
                if (!ImageLoader.isCached(s, context)) {
                    downloadTask.queue(ApiEndpoints.imagesUrl, s);
                }
            }

            // Strings 11/1/2 and 3/1/27 each hold one image name per line; blank lines are
            // skipped.
            String modalLightboxValue = config.getString(11, 1, 2);

            if (!TextUtils.isEmpty(modalLightboxValue)) {
                String[] modalLightboxImages = modalLightboxValue.split("\\r?\\n");

                for (String modalLightboxImage : modalLightboxImages) {
                    if (!TextUtils.isEmpty(modalLightboxImage) && !ImageLoader.isCached(modalLightboxImage, context)) {
                        downloadTask.queue(ApiEndpoints.imagesUrl, modalLightboxImage);
                    }
                }
            }

            String imageCacheValue = config.getString(3, 1, 27);

            if (!TextUtils.isEmpty(imageCacheValue)) {
                String[] imageCacheImages = imageCacheValue.split("\\r?\\n");

                for (String cacheImage: imageCacheImages) {
                    if (!TextUtils.isEmpty(cacheImage) && !ImageLoader.isCached(cacheImage, context)) {
                        downloadTask.queue(ApiEndpoints.imagesUrl, cacheImage);
                    }
                }
            }
        }

        if ((flags & 1) == 1) {
            for (Integer mid : PageRepository.getLayoutIds(context)) {
                String fileName = String.valueOf(mid)  + ".elf";
                // For layout "<id>.elf" with a server checksum, a matching cached file is kept, a
                // mismatching one is deleted and requeued, and a missing one is queued. Without a
                // checksum, an already stored file is kept.
                if (checksums.containsKey(fileName)) {
                    File f = AppUtils.getCachedFile(context, fileName);

                    if (f != null) {
                        if (FileChecksum.matches(checksums.get(fileName), f))  {
                            continue;
                        }

                        f.delete();
                    }
                }
                // If there is no compare value and the file exists never mind
                else if (PageRouter.hasStoredFile(context, fileName)) {
                    continue;
                }

                downloadTask.queue(ApiEndpoints.layoutsUrl, fileName);
            }
        }

        if ((flags & 4) == 4 && items != null) {
            for (ContentItem item : items) {
                String id;

                // With bit 2 set, the singleton was already loaded above, so its cache is used;
                // otherwise the string is read straight from the database.
                if (useAdvanced) {
                    id = AppConfig.getInstance(context).getString(item, 190);
                }
                else {
                    id = AppConfig.queryStringValue(context, item.getTemplateId(), item.getModuleId(), 190);
                }

                if (AppUtils.isValidUuid(id)) {
                    String fileName = String.format(Locale.ENGLISH,"%s.eel", id);

                    File f = AppUtils.getCachedFile(context, fileName);

                    // Unless the cached library matches its checksum, it is deleted and queued
                    // again.
                    if (!FileChecksum.matches(checksums.get(fileName), f)) {
                        if (f != null) {
                            f.delete();
                        }

                        downloadTask.queue(ApiEndpoints.librariesUrl, fileName);

                        EvieLog.logIfNotEmpty("Downloading Library: " + id);
                    }
                }
            }
        }

        // Runs for every sync type. A valid UUID in string 710/1/12 queues "<id>.js" from the
        // project's wayfinding path, saved under "<projectId>/floorplan".
        String wayfindingId = AppConfig.getInstance(context).getString(710, 1, 12);

        if (AppUtils.isValidUuid(wayfindingId)) {
            String fileName = wayfindingId + ".js";

            String baseUrl = String.format("%sprojects/%s/wayfinding/", ApiEndpoints.defaultAssetHost, AppConfig.getInstance(context).projectId);
            String saveDir = String.format("%s/%s", AppConfig.getInstance(context).projectId, "floorplan");

            downloadTask.queue(baseUrl, fileName, saveDir);
        }

        return null;
    }
}
