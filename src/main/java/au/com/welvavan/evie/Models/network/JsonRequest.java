package au.com.welvavan.evie.Models.network;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON object to a URL off the main thread and hands the parsed reply to onResponse;
 * null when the request or the parse fails. Executed without a body it is a GET.
 */
public abstract class JsonRequest extends AsyncTask<JSONObject, Void, JSONObject> {

    private final String url;

    public JsonRequest(String url) {
        this.url = url;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... params) {
        try {
            // Calling execute() with no arguments, or with null first, sends a GET.
            JSONObject body = (params != null && params.length > 0) ? params[0] : null;
            // A reply that is not a JSON object also yields null.
            return new JSONObject(fetch(url, body == null ? null : body.toString()));
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        onResponse(response);
    }

    public abstract void onResponse(JSONObject response);

    /**
     * The reply body of a GET (body null) or a JSON POST; throws on any failure.
     */
    public static String fetch(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allows 15 s to connect and 30 s to read; a timeout throws, and the task turns that into
        // a null reply.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);

        try {
            if (body != null) {
                connection.setRequestMethod("POST");
                // POST only when there is a body; otherwise the connection keeps its default
                // method, GET.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }

            // Throws for an error status, so such replies fail like network errors.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) > 0) {
                reply.write(buffer, 0, read);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            // Releases the connection whether the read succeeds or throws.
            connection.disconnect();
        }
    }
}
