/*
 * Turns a file name in the app cache directory from AppUtils.getCacheDir into a file Uri, or
 * returns null when that file does not exist.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class ExternalFileUris {

    public static Uri getExternalFileUri(Context context, String filename) {

        String state = Environment.getExternalStorageState();

        File mediafile = AppUtils.getCacheDir(context);

        mediafile = new File(mediafile, filename);

        if (mediafile.exists()) {
            return Uri.fromFile(mediafile);
        }

        return null;
    }
}
