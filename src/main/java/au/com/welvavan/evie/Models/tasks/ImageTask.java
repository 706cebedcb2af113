package au.com.welvavan.evie.Models.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.ImageLoader;

/**
 * Loads an image that is neither bundled nor cached: downloads it from the images host into the
 * cache off the UI thread, then cross-fades it into the view.
 */
public class ImageTask extends AsyncTask<Void, Void, Bitmap> {
    private Context context;
    private ImageView imageView;
    private String imageUrl;
    /**
     * Empty by default, so the boolean constructor never tries a bundled copy.
     */
    private String assetPrefix = "";
    /**
     * Optional images (banners) hide their view when they cannot be loaded.
     */
    private boolean optional = false;

    /**
     * Leaves optional false, so a failed load leaves the view as it was.
     */
    public ImageTask(Context context, ImageView imageView, String imageUrl, String assetPrefix) {
        this.context = context;
        this.imageView = imageView;
        this.imageUrl = imageUrl;
        this.assetPrefix = assetPrefix;
    }

    public ImageTask(Context context, ImageView imageView, String imageUrl, boolean optional) {
        this.context = context;
        this.imageView = imageView;
        this.imageUrl = imageUrl;
        this.optional = optional;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // A bundled copy under the prefixed name is used before the network.
        Bitmap bitmap = assetPrefix == null || assetPrefix.length() == 0 ? null : ImageLoader.loadAsset(context, assetPrefix + imageUrl);
        // The download runs when there is no prefix or the bundled asset is absent.
        return bitmap != null ? bitmap : ImageLoader.downloadBitmap(context, ApiEndpoints.imagesUrl, imageUrl);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A non-optional image that failed keeps whatever the view already showed.
        if (bitmap != null)
            ImageLoader.showBitmap(imageView, bitmap);
        else if (optional)
            imageView.setVisibility(View.GONE);
    }
}
