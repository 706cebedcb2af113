package au.com.welvavan.evie.Core.Page;

import a.a.a.a.e_2;

import com.c.a.a.g;

import org.json.JSONObject;

class JsonResponseHandler extends g
{
    final FeedbackPage owner;

    JsonResponseHandler(FeedbackPage owner) {
        this.owner = owner;
    }

    /**
     * Success path: the progress indicator is hidden first. Parse errors are only logged, so
     * handleResponse is not called for an unparsable body.
     */
    @Override
    public void a(int i, e_2[] headers, byte[] response)
    {
        owner.hideProgress();

        try {
            String result = new String(response, "UTF-8");
            JSONObject data = new JSONObject(result);
            FeedbackPage.handleResponse(owner, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure path: if the body is present and parses as JSON it is still handled normally;
     * otherwise handleResponse gets null so the page can show its error.
     */
    @Override
    public void a(int i, e_2[] headers, byte[] response, Throwable error)
    {
        owner.hideProgress();
        try {
            String result = new String(response, "UTF-8");
            JSONObject data = new JSONObject(result);
            FeedbackPage.handleResponse(owner, data);

        } catch (Exception e) {
            e.printStackTrace();
            FeedbackPage.handleResponse(owner, null);
        }
    }
}
