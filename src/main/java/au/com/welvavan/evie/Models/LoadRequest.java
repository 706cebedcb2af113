/*
 * Pairs a URL with the ImageView that asked for it; LoaderThread pops these from the request
 * stack.
 */
package au.com.welvavan.evie.Models;

import android.widget.ImageView;

class LoadRequest
{
    final ImageLoader imageLoader;
    public String url;
    public ImageView imageView;

    public LoadRequest(ImageLoader imageLoader, String url, ImageView imageView)
    {
        this.imageLoader = imageLoader;
        this.url = url;
        this.imageView = imageView;
    }
}
