/*
 * Reacts to a reply by queueing a download with the system DownloadManager, closing the
 * LoginDialog and opening the system downloads screen; the reply object itself is not read. Any
 * exception along the way leaves the dialog on its retry prompt.
 */
package au.com.welvavan.evie.Views;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONObject;

class DownloadTask extends JsonRequest
{
    final LoginDialog dialog;

    DownloadTask(LoginDialog dialog, String url)
    {
        super(url);
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        try
        {
            String url = TextUtils.htmlEncode("");

            Log.i("NORTHWIND", url);

            // The download service is looked up through the dialog's context, so the dialog must
            // still be attached when the reply arrives.
            DownloadManager dmgr = (DownloadManager)dialog.getContext().getSystemService(Context.DOWNLOAD_SERVICE);

            Long result = dmgr.enqueue(new DownloadManager.Request(Uri.parse(url)));
            dialog.dismiss();

            // ACTION_VIEW_DOWNLOADS opens the system list of downloads, where the queued file
            // appears.
            Intent i = new Intent();
            i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
            dialog.getContext().startActivity(i);
        }
        catch (Exception e)
        {
            dialog.showRetryPrompt();
        }
    }
}
