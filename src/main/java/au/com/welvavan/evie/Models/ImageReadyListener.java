package au.com.welvavan.evie.Models;

import android.widget.ImageView;

/**
 * Told when a cell's bookmark icon has been tapped or updated, with that icon.
 */
public interface ImageReadyListener {
    /**
     * Gets the icon view itself, so it can be restyled directly.
     */
    void onImageReady(ImageView view);
}
