package au.com.welvavan.evie.Core.Interactive;

import au.com.welvavan.evie.Core.Page.CommentListPage;

/**
 * Interactive status page (page type 602): the status posts of the module's feed.
 */
public class InteractiveStatusFragment extends CommentListPage {
}
