/*
 * Refresh runnable for CallbackWebPage that reloads the conversations URL plus the app query
 * string into the page's web view. It matches DelayedPageLoad but catches and drops any exception,
 * so a failed refresh leaves the current page as it is.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;

class DelayedUrlLoader implements Runnable {
    final CallbackWebPage page;

    DelayedUrlLoader(CallbackWebPage callbackWebPage) {
        page = callbackWebPage;
    }

    @Override
    public void run() {
        try {
            AppConfig.getInstance(page.getActivity());
            String url = ApiEndpoints.getConversationsUrl() + AppConfig.buildQueryString(page.getActivity());
            page.webView.loadUrl(url);
        } catch (Exception e) {
            // loading errors are ignored
        }
    }
}
