/*
 * Background loop for ImageLoader's instance path: waits on the request stack, pops the newest
 * request, fetches its bitmap off the UI thread, records it in memoryCache and posts it to the
 * view's Activity. Runs until interrupted.
 */
package au.com.welvavan.evie.Models;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import java.lang.ref.SoftReference;

class LoaderThread implements Runnable
{
    final ImageLoader imageLoader;

    LoaderThread(ImageLoader imageLoader)
    {
        this.imageLoader = imageLoader;
    }

    public void run()
    {
        try
        {
            while (true)
                {
                if (imageLoader.queue.requests.size() == 0)
                    synchronized (imageLoader.queue.requests)
                    {
                        // Sleeps on the stack's monitor until enqueue pushes and calls notifyAll.
                        imageLoader.queue.requests.wait();
                    }
                // Checked again because a wait can return with nothing pushed.
                if (imageLoader.queue.requests.size() != 0)
                    {
                    LoadRequest request;
                    synchronized (imageLoader.queue.requests)
                    {
                        request = imageLoader.queue.requests.pop();
                    }
                    Bitmap bitmap = imageLoader.fetchBitmap(request.url);
                    // A failed URL is cached without a reference, so loadImage does not enqueue
                    // it again but does enqueue one whose bitmap the collector cleared.
                    imageLoader.memoryCache.put(request.url, bitmap == null ? null : new SoftReference<Bitmap>(bitmap));
                    // The view may have been given a newer URL meanwhile; only a matching tag lets
                    // this bitmap be shown.
                    String tag = (String) request.imageView.getTag();
                    if (tag != null && tag.equals(request.url))
                    {
                        BitmapDisplayRunnable bd = new BitmapDisplayRunnable(imageLoader, bitmap, request.imageView);
                        // The view's context is cast to Activity, so views must come from an
                        // Activity.
                        Activity a = (Activity) request.imageView.getContext();
                        a.runOnUiThread(bd);
                    }
                }
                // An interrupt that arrives while working is caught here, ending the loop.
                if (Thread.interrupted())
                    break;
            }
        } catch (InterruptedException e)
        {
            Log.i("Interrupted Exception",String.valueOf(e.getMessage()));
        }
    }
}
