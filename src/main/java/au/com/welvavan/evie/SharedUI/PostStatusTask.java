package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONObject;

/**
 * Posts a text status; the screen closes whatever the outcome, as after an image post.
 */
class PostStatusTask extends JsonRequest {
    final PostStatusActivity activity;

    PostStatusTask(PostStatusActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Cleared first, whatever the outcome, so another post can start.
        activity.sending = false;
        // Only a response field of 200 counts as success; a null body fails.
        if (response != null && response.optInt("response") == 200)
            activity.onPostSucceeded();
        else
            activity.onPostFailed();
        activity.finishAfterDelay();
    }
}
