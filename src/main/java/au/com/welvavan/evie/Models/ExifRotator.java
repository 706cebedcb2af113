package au.com.welvavan.evie.Models;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Turns a decoded photo upright by the orientation its file's EXIF tag records, plus any extra
 * rotation in degrees (the user's turns of the preview).
 */
public class ExifRotator {

    public static Bitmap rotateBitmapByExif(String path, Bitmap bitmap, int extraRotation) {
        int degrees = extraRotation;
        try {
            // A missing tag reads as ORIENTATION_NORMAL. Flip and transpose tags add nothing.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees += 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees += 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees += 270; break;
            }
        } catch (IOException e) {
            // An unreadable file has no tag, so only the extra rotation applies.
            EvieLog.logIfNotEmpty(e.getMessage());
        }
        // A multiple of 360 needs no copy and returns the input as is. For example, tag 270 plus
        // an extra 90 gives 360.
        if (bitmap == null || degrees % 360 == 0) return bitmap;

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the rotated pixels. A 90 or 270 turn swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
