package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.JsonRequest;

/**
 * Passes the response to a vote submission back to the vote view
 */
class VoteSubmitResponseHandler extends JsonRequest {
    final VoteView voteView;

    VoteSubmitResponseHandler(VoteView voteView, String req) {
        super(req);
        this.voteView = voteView;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Handling, including the failure toast, is left to the vote view.
        voteView.onVoteResponse(response);
    }
}
