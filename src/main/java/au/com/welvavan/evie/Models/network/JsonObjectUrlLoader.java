package au.com.welvavan.evie.Models.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * Posts a JSON body through the async HTTP client; the handler gets the reply.
 */
public final class JsonObjectUrlLoader {

    /**
     * Static helper only; never instantiated.
     */
    private JsonObjectUrlLoader() {}

    public static void post(Context context, String url, JSONObject body, AsyncHttpResponseHandler handler) {
        // A new client for each call. The body must not be null; it is sent as UTF-8 JSON, and the
        // handler gets the reply callbacks.
        new AsyncHttpClient().post(context, url, new StringEntity(body.toString(), "UTF-8"), "application/json", handler);
    }
}
