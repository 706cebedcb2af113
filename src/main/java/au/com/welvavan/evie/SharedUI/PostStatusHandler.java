/*
 * Receives the HTTP reply to a status post made by PostStatusActivity. Both paths clear the
 * activity's sending flag. A post counts as successful only when the body parses as JSON whose
 * integer "response" field is 200. finishAfterDelay is called only on the HTTP-success path,
 * whether or not that check passes.
 */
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
        this.activity.sending = false;

        try {
            // Extract json response from bytes
            String jsonString = new String(response);
            JSONObject json = new JSONObject(jsonString);
            int code = json.getInt("response");

            // A transport-level success with any other code is treated as failure. Throwing sends
            // it to the same catch as unparsable bodies or a missing field.
            if (code != 200) {
                throw new Exception();
            }
            activity.onPostSucceeded();
        } catch(Exception e) {
            EvieLog.logIfNotEmpty(e.getMessage());
            activity.onPostFailed();
        }

        activity.finishAfterDelay();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
        this.activity.sending = false;
        // Unlike onSuccess, this does not call finishAfterDelay, so the activity stays open after
        // a transport failure.
        activity.onPostFailed();
    }
}
