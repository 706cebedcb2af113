package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONObject;

/**
 * Posts a text comment; once the server accepts it the composer is cleared and the thread fetched
 * again.
 */
class AddCommentTask extends JsonRequest {
    final CommentActivity activity;

    AddCommentTask(CommentActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Reset on every reply, success or not, so sending is possible again.
        activity.sending = false;
        activity.hideSendingIndicator();
        // After a failed send the composer keeps its text for another try.
        if (response != null && response.optInt("response") == 200) {
            activity.resetComposer();
            activity.fetchComments();
        }
    }
}
