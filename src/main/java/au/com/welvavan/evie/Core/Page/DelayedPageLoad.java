/*
 * First-load runnable for CallbackWebPage that loads the conversations URL plus the app query
 * string; unlike DelayedUrlLoader it catches nothing, so a failure propagates out of run.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;

class DelayedPageLoad implements Runnable {
    final CallbackWebPage page;

    DelayedPageLoad(CallbackWebPage callbackWebPage) {
        page = callbackWebPage;
    }

    @Override
    public void run() {
        AppConfig.getInstance(page.getActivity());

        String url = ApiEndpoints.getConversationsUrl() + AppConfig.buildQueryString(page.getActivity());
        page.webView.loadUrl(url);
    }
}
