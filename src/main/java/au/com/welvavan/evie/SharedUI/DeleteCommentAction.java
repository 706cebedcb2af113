/*
 * When run, posts the item's comment id with the default fields to the delete-comment endpoint off
 * the main thread. Only a reply whose "response" is 200 makes the activity fetch its comments
 * again, so the list changes only after the server confirms. A null reply or any other response
 * leaves the list as it is.
 */
package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.Feed.StatusItem;
import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONObject;

/**
 * Deletes the user's own comment and fetches the thread again once the server has removed it.
 */
class DeleteCommentAction implements Runnable {
    final CommentActivity activity;
    final StatusItem item;

    DeleteCommentAction(CommentActivity activity, StatusItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        // Any exception while building the params or starting the request is swallowed, so a
        // failed delete shows nothing to the user.
        try {
            JSONObject params = AppConfig.buildDefaultJson(activity);
            params.put("commentId", item.id);
            new JsonRequest(ApiEndpoints.getDeleteCommentUrl()) {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null && response.optInt("response") == 200)
                        activity.fetchComments();
                }
            }.execute(params);
        } catch (Exception ex) {
        }
    }
}
