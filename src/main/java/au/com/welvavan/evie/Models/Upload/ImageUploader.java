/*
 * Uploads one picked image to a given URL and reports the outcome through the Callback. The image
 * is compressed first; a failure there ends the call before any network work. Otherwise the JPEG
 * bytes are added to the caller's params and posted with AsyncHttpClient, and the handler turns
 * both the HTTP result and the JSON body into onSuccess or onFail.
 */
package au.com.welvavan.evie.Models.Upload;

import android.content.Context;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.evie.Models.EvieLog;

/**
 * Posts the form params with the picked image, scaled within maxWidth x maxHeight, turned upright
 * plus the user's rotation and sent as JPEG, as one multipart request.
 */
public class ImageUploader {

    /**
     * Every path in upload ends in one of these two calls.
     */
    public interface Callback {
        void onFail();
        void onSuccess(String filename);
    }

    public static void upload(Context context, String url, Uri imageUri, RequestParams params, int rotation,
                              float maxWidth, float maxHeight, final Callback callback) {
        // rotation and the size bounds are passed through to BitmapUtils. A null result means the
        // image could not be read or encoded, and no request is made.
        byte[] jpeg = BitmapUtils.compressUriToJpeg(context, imageUri, maxWidth, maxHeight, rotation);
        if (jpeg == null) {
            callback.onFail();
            return;
        }
        // This adds the image to the caller's RequestParams, so the same object then carries it.
        params.put("image", new ByteArrayInputStream(jpeg), "image.jpg", "image/jpeg");

        new AsyncHttpClient().post(context, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The body's "response" code decides; 200 gives the stored file's name.
                try {
                    // A 2xx HTTP status is not enough: a body that cannot be parsed, has no
                    // "response" key or holds another code all end in onFail.
                    JSONObject json = new JSONObject(new String(response, "UTF-8"));
                    if (json.getInt("response") == 200) {
                        // A reply without "filename" still succeeds, with "" as the name.
                        callback.onSuccess(json.optString("filename"));
                        return;
                    }
                } catch (Exception e) {
                    // Only the exception message is logged; control then falls through to onFail.
                    EvieLog.logIfNotEmpty(e.getMessage());
                }
                callback.onFail();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                // Any transport or HTTP error status is reported the same way as a rejected body.
                callback.onFail();
            }
        });
    }
}
