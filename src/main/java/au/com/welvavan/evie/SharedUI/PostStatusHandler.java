package au.com.welvavan.evie.SharedUI;

import a.a.a.a.e_2;

import au.com.welvavan.evie.Models.StringIds;

import org.json.JSONObject;

class PostStatusHandler extends com.c.a.a.g {
    final PostStatusActivity activity;

    PostStatusHandler(PostStatusActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void a(int statusCode, e_2[] headers, byte[] response)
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
            StringIds.logIfNotEmpty(e.getMessage());
            activity.onPostSucceeded();
        }

        activity.finishAfterDelay();
    }

    @Override
    public void a(int statusCode, e_2[] headers, byte[] errorResponse, Throwable e) {
        this.activity.sending = false;
        activity.onPostSucceeded();
        activity.onPostFailed();
    }
}
