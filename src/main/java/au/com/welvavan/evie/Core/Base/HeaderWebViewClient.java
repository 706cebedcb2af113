package au.com.welvavan.evie.Core.Base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Offers each link to the page first; links it does not handle load in the web view.
 */
class HeaderWebViewClient extends WebViewClient {
    final BaseHeaderFragment page;

    HeaderWebViewClient(BaseHeaderFragment page) {
        this.page = page;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True stops the web view from loading the link; false lets it load there.
        return page.handleUrl(url);
    }
}
