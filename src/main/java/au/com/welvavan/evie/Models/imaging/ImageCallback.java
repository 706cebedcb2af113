package au.com.welvavan.evie.Models.imaging;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Told what ImagePicker got: the Uri of a chosen image, or a camera bitmap that has no Uri.
 */
public interface ImageCallback {
    /**
     * Each pick calls at most one of these methods.
     */
    void onImageUriSelected(Uri uri);

    void onBitmapSelected(Bitmap bitmap);
}
