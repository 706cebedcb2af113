/*
 * Fetches a queued list of files on a background thread and reports each one back on the UI
 * thread. Callers queue entries and then call startDownloads, and subclasses override the empty
 * hooks. Files are written to a temporary ".part" file and renamed only when complete, so a file
 * already at its target path is treated as finished and reported as coming from the cache.
 * extractArchives runs after the loop and before onDone, whether or not every file arrived.
 */
package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EvieLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads queued files (base URL + file name) into the cache dir, optionally under a sub
 * folder, then runs extractArchives and onDone. Files already there are not fetched again.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

    protected final Context context;

    /**
     * Each entry is {baseUrl, fileName, saveDir}, where saveDir may be null. Entries must be
     * queued before the task starts, because doInBackground reads the list on its own thread.
     */
    private final ArrayList<String[]> downloads = new ArrayList<>();

    public DownloadTask(Context context) {
        this.context = context;
    }

    public void queue(String baseUrl, String fileName) {
        queue(baseUrl, fileName, null);
    }

    public void queue(String baseUrl, String fileName, String saveDir) {
        downloads.add(new String[] { baseUrl, fileName, saveDir });
    }

    public int getCount() {
        return downloads.size();
    }

    /**
     * Runs beside other tasks, so a task waiting on these files does not block them.
     */
    public void startDownloads() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean allDone = true;
        File root = AppUtils.getCacheDir(context);

        for (int i = 0; i < downloads.size(); i++) {
            String[] download = downloads.get(i);
            // A null saveDir puts the file directly in the cache dir.
            File target = new File(download[2] == null ? root : new File(root, download[2]), download[1]);
            boolean fromCache = target.exists();

            // A failed file is skipped without a progress update, so the reported percentages can
            // jump over it.
            if (!fromCache && !download(download[0] + download[1], target)) {
                allDone = false;
                continue;
            }
            // The values are percent done, list index and a cached flag. For example, with 3
            // files, index 1 reports 66 and index 2 reports 100.
            publishProgress((i + 1) * 100 / downloads.size(), i, fromCache ? 1 : 0);
        }

        extractArchives();
        return allDone;
    }

    private static boolean download(String url, File target) {
        // Writing to ".part" and renaming last means an interrupted download never leaves a target
        // file that a later run would take as complete.
        File part = new File(target.getPath() + ".part");
        try {
            // Creates a saveDir sub folder the first time it is used.
            target.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            connection.disconnect();
            // The download counts as done only if the rename succeeds.
            return part.renameTo(target);
        } catch (Exception ex) {
            EvieLog.logMessage("Download failed " + url + ": " + ex.getMessage());
            // The partial file is removed so the next attempt starts clean.
            part.delete();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // The index is made 1-based, so the second value is the number of files handled so far.
        onProgress(values[0], values[1] + 1);
        onSuccess(downloads.get(values[1])[1], values[2] == 1);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // onDone runs whether or not every file succeeded; the result is not passed on.
        onDone();
    }

    protected void onDone() {}

    @Override
    protected void onCancelled() {}

    protected void onSuccess(String assetName, boolean fromCache) {}

    public void onProgress(int progress, int downloaded) {}

    /**
     * Runs on the download thread after the last file.
     */
    public void extractArchives() {}
}
