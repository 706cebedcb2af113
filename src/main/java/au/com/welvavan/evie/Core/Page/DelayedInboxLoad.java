/*
 * Runnable posted by InboxWebPage that loads the messaging conversations URL plus the app's query
 * string into the page's web view and ignores any exception thrown while building or loading it.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;

class DelayedInboxLoad implements Runnable {
    final InboxWebPage page;

    DelayedInboxLoad(InboxWebPage inboxWebPage) {
        page = inboxWebPage;
    }

    @Override
    public void run() {
        try {
            AppConfig.getInstance(page.getActivity());

            String url = ApiEndpoints.getMessagingConversationsUrl() + AppConfig.buildQueryString(page.getActivity());
            page.webView.loadUrl(url);
        } catch (Exception e) {
            // loading errors are ignored
        }
    }
}
