package au.com.welvavan.wayfinding.data;

import android.content.Context;
import android.graphics.Bitmap;

import au.com.welvavan.evie.Models.ImageLoader;

/**
 * One leg of a route, from one node to the next, with a photo of the way to take.
 */
public class WayfindingStep {
    /**
     * from and to are node ids, as in Waypoint.nodeId.
     */
    public int from;
    public int to;
    /**
     * Empty, not null, when the edge has no text.
     */
    public String text;
    /**
     * The photo's path under the cache directory; null when the step has none.
     */
    String imagePath;

    /**
     * Null when there is no image. Large photos may throw OutOfMemoryError, which the caller
     * handles.
     */
    public Bitmap loadBitmap(Context context) {
        return imagePath == null ? null : ImageLoader.getBitmap(context, imagePath);
    }
}
