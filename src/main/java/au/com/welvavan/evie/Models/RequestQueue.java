package au.com.welvavan.evie.Models;

import android.widget.ImageView;

import java.util.Stack;

class RequestQueue
{
    final ImageLoader imageLoader;
    Stack<LoadRequest> requests;

    RequestQueue(ImageLoader imageLoader)
    {
        this.imageLoader = imageLoader;
        requests = new Stack<LoadRequest>();
    }

    /**
     * Drops every pending request for the view; i only advances when nothing was removed at that
     * index. The loader thread pops under the same lock, so no request goes while this walks.
     */
    public void removeRequestsFor(ImageView imageView)
    {
        synchronized (requests)
        {
            for (int i = 0; i < requests.size(); )
                {
                LoadRequest request = requests.get(i);
                if (request.imageView == imageView)
                    requests.remove(i);
                else
                    ++i;
            }
        }
    }
}
