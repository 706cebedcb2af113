package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONObject;

/**
 * Fetches a comment thread and shows it; a failed fetch leaves the list as it was.
 */
class LoadCommentsTask extends JsonRequest {
    final CommentActivity activity;

    LoadCommentsTask(CommentActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A null response means the fetch failed; the comments already shown stay.
        if (response != null)
            activity.loadComments(response);
    }
}
