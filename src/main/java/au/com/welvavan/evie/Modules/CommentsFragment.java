package au.com.welvavan.evie.Modules;

import au.com.welvavan.evie.Core.Page.CommentListPage;
import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Models.ApiEndpoints;

/**
 * Comments of one module (page type 514): the module's comment thread from the server, listed as
 * the activity feed lists posts.
 */
public class CommentsFragment extends CommentListPage {

    public CommentsFragment() {
        // Default layout and module 0 at construction.
        setLayout(PageRouter.newDefaultLayout(), 0);
    }

    @Override
    protected String feedUrl() {
        // Only the feed URL differs; rows and taps come from CommentListPage.
        return ApiEndpoints.getCommentThreadUrl();
    }
}
