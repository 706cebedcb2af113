/*
 * Forwards the inbox web view's load start, finish and error to InboxWebPage, and turns
 * "callback:" links into calls to handleActionMessage instead of navigation.
 */
package au.com.welvavan.evie.Core.Page;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The inbox page's client: reports page events to the page and passes "callback:" messages to it.
 */
class InboxWebViewClient extends WebViewClient {
    final InboxWebPage page;

    InboxWebViewClient(InboxWebPage page) {
        this.page = page;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        page.onWebPageStarted();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        page.onWebPageFinished();
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures replace the page; a failed image or script leaves the page as
        // it loaded.
        if (!request.isForMainFrame()) return;
        // The inline error notice is loaded into the view before the page is told of the error.
        webView.loadData("<html><body><div style='padding-top:20%; text-align:center;'><p>Unable to connect to the server.</p><p>Please check your internet connection and try again.</p></div></body></html>", "text/html", null);
        page.onWebPageError();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.startsWith("callback:")) {
            // The nine characters of "callback:" are stripped, so "callback:close" passes "close".
            // Returning true keeps the web view from loading the URL.
            page.handleActionMessage(url.substring(9));
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
