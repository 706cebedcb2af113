/*
 * Lists polling sessions through CommentListPage: the client-sessions endpoint supplies the reply,
 * and rows come from its "sessions" array. Each row is the session title as padded text. A tap
 * opens VotingQuestionsFragment one stack level deeper, with the session id as that page's module
 * id.
 */
package au.com.welvavan.evie.Modules;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import au.com.welvavan.evie.Core.Page.CommentListPage;
import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppUtils;

/**
 * Polling sessions open to this client (page type 521), one row each; a tap opens the session's
 * questions.
 */
public class VotingListFragment extends CommentListPage {

    public VotingListFragment() {
        setLayout(PageRouter.newDefaultLayout(), 0);
    }

    @Override
    protected String feedUrl() {
        return ApiEndpoints.getClientSessionsUrl();
    }

    /**
     * Expects {"response":200,"sessions":[{"sessionId","title"}]}.
     */
    @Override
    protected String listKey() {
        // Overrides the list key, so the rows are read from the reply's "sessions" array.
        return "sessions";
    }

    @Override
    protected View createRow(JSONObject session) {
        TextView row = new TextView(getActivity());
        int padding = AppUtils.dpToPx(16, getActivity());
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(18);
        row.setText(session.optString("title"));
        return row;
    }

    @Override
    protected void onRowClick(JSONObject session) {
        VotingQuestionsFragment page = new VotingQuestionsFragment();
        page.setStackLevel(pageLevel + 1);
        // The questions page reads this back with getModuleId and sends it as "sessionId"; a
        // missing sessionId becomes 0.
        page.setModuleId(session.optInt("sessionId"));
        getNavigator().replaceFragment(page, pageLevel, true);
    }
}
