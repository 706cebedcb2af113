package au.com.welvavan.evie.SharedUI;

import cz.msebera.android.httpclient.Header;

import au.com.welvavan.evie.Models.EvieLog;

import org.json.JSONObject;

class PostStatusHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final PostStatusActivity activity;

    PostStatusHandler(PostStatusActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response)
    {
        // Cleared first so another post can start whichever way the response is handled below.
        this.activity.sending = false;

        // onPostFailed runs for every response here; onPostSucceeded runs only when parsing fails
        // or the code is not 200.
        activity.onPostFailed();

        try {
            // Extract json response from bytes
            String jsonString = new String(response);
            JSONObject json = new JSONObject(jsonString);
            int code = json.getInt("response");

            if (code != 200) {
                throw new Exception();
            }
        } catch(Exception e) {
            EvieLog.logIfNotEmpty(e.getMessage());
            activity.onPostSucceeded();
        }

        activity.finishAfterDelay();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
        this.activity.sending = false;
        activity.onPostSucceeded();
        activity.onPostFailed();
    }
}
