/*
 * Parses an HTTP reply body as UTF-8 JSON for FeedbackPage.handleResponse, and hides the page's
 * loading state first on both success and failure.
 */
package au.com.welvavan.evie.Core.Page;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

class JsonResponseHandler extends AsyncHttpResponseHandler
{
    final FeedbackPage owner;

    JsonResponseHandler(FeedbackPage owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] response)
    {
        owner.hideLoading();

        // A success body that is not valid JSON is only printed; handleResponse is not called on
        // that path.
        try {
            String result = new String(response, "UTF-8");
            JSONObject data = new JSONObject(result);
            owner.handleResponse(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] response, Throwable error)
    {
        owner.hideLoading();
        // Error bodies are parsed too, so a JSON error reply from the server reaches
        // handleResponse. A null or unparsable body leads to handleResponse(null).
        try {
            String result = new String(response, "UTF-8");
            JSONObject data = new JSONObject(result);
            owner.handleResponse(data);

        } catch (Exception e) {
            e.printStackTrace();
            owner.handleResponse(null);
        }
    }
}
