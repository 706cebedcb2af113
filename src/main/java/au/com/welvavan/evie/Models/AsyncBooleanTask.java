/*
 * Runs an asset copy off the UI thread and passes the result back on the UI thread through
 * onSaveFinished, which subclasses implement.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

public abstract class AsyncBooleanTask extends AsyncTask<Void, Void, Boolean> {

    Context context;
    String key;
    String value;

    public AsyncBooleanTask(Context context, String key, String value) {

        this.context = context;
        this.key = key;
        this.value = value;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        Boolean success = null;

        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        // A null or empty value selects the cache copy of the asset named by key; otherwise both
        // key and value go to copyAssetToFile.
        if (TextUtils.isEmpty(value)) {
            success = AppUtils.copyAssetToCache(context, key);
        } else {
            success = AppUtils.copyAssetToFile(context, key, value);
        }

        return success;
    }

    @Override
    protected void onPostExecute(Boolean saved) {

        onSaveFinished(saved);
    }

    public abstract void onSaveFinished(boolean successful);
}
