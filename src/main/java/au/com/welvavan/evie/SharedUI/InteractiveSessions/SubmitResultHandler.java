/*
 * Handler for a vote request that maps the reply to a VoteStatus and passes it, with the comment
 * id, to activity.onVoteResult. A null reply gives ERROR, code 200 gives SUCCESS, and any other
 * code gives FAILED.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.InteractiveSession.VoteStatus;
import au.com.welvavan.evie.Models.network.JsonRequest;

/**
 * Passes the result of a vote request along to the activity
 */
class SubmitResultHandler extends JsonRequest {
    final InteractiveSessionActivity activity;
    final String commentId;

    SubmitResultHandler(InteractiveSessionActivity act, String url, String id) {
        super(url);
        activity = act;
        commentId = id;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if(response == null) {
                activity.onVoteResult(VoteStatus.ERROR, commentId);
            }
            else {
                // A reply without a "response" key counts as code 0, which gives FAILED.
                int result = response.has("response") ? response.getInt("response") : 0;
                activity.onVoteResult(result == 200 ? VoteStatus.SUCCESS : VoteStatus.FAILED, commentId);
            }
        }
        catch(Exception e) {
            // This path reports ERROR with an empty id instead of commentId.
            activity.onVoteResult(VoteStatus.ERROR, "");
        }
    }
}
