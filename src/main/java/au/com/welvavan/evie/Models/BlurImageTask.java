package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Downloads baseUrl plus imageName (or takes the cached copy) off the UI thread, blurs it with
 * BlurTransformation and cross-fades it into the target view.
 */
public class BlurImageTask extends AsyncTask<Void, Void, Bitmap> {
    private Context context;
    private String baseUrl;
    private String imageName;
    private ImageView target;

    /**
     * The last argument is accepted for the caller's signature; the only caller passes false and
     * nothing shows what true would change.
     */
    public BlurImageTask(Context context, String baseUrl, String imageName, ImageView target, boolean flag) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.imageName = imageName;
        this.target = target;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // The context is held until the task finishes.
        Bitmap source = ImageLoader.downloadBitmap(context, baseUrl, imageName);
        // Runs on the background thread so the blur never blocks the UI. A null download skips the
        // blur and reaches onPostExecute as null.
        return source == null ? null : new BlurTransformation(context).transform(source);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A failed download leaves the header as it is.
        if (bitmap != null)
            ImageLoader.showBitmap(target, bitmap);
    }
}
