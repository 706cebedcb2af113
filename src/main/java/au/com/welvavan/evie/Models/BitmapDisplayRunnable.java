/*
 * Posted to the UI thread to show a loaded bitmap in its view; a null bitmap changes nothing.
 */
package au.com.welvavan.evie.Models;

import android.graphics.Bitmap;
import android.widget.ImageView;

class BitmapDisplayRunnable implements Runnable {
    Bitmap bitmap;
    ImageView imageView;
    final ImageLoader imageLoader;

    public BitmapDisplayRunnable(ImageLoader imageLoader, Bitmap bitmap, ImageView imageView) {
        this.imageLoader = imageLoader;
        this.bitmap = bitmap;
        this.imageView = imageView;
    }

    public void run() {
        if(bitmap != null) {
            // fadeEnabled picks showBitmap's cross-fade from the current image; otherwise
            // fadeInBitmap plays the fade-in animation.
            if(imageLoader.fadeEnabled){
                ImageLoader.showBitmap(imageView, bitmap);
            }else{
                ImageLoader.fadeInBitmap(imageView, bitmap);
            }
        }
    }
}
