/*
 * Web view client for CallbackWebPage that forwards page start, finish and main-frame error events
 * to the page. It intercepts links that begin with callback: and sends the text after the scheme
 * to handleJsCallback instead of loading it. On a main-frame error it first swaps in a local
 * offline notice.
 */
package au.com.welvavan.evie.Core.Page;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageWebViewClient extends WebViewClient {
    final CallbackWebPage page;

    PageWebViewClient(CallbackWebPage callbackWebPage) {
        page = callbackWebPage;
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        page.onWebPageFinished();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        page.onWebPageStarted();
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        // Errors for subresources such as images are ignored, so one failed asset does not replace
        // the whole page.
        if (!request.isForMainFrame()) {
            return;
        }
        // Replaces a failed main page with a local offline message, then tells the page.
        webView.loadData("<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'><title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}</style></head><body><div class='main-wrapper'><div style='padding-top:20%; text-align:center;'><p>Unable to connect to the server.</p><p>Please check your internet connection and try again.</p></div></div></body><script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>", "text/html", null);
        page.onWebPageError();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        final String PROTOCOL = "callback:";
        // OFFSET is the length of "callback:", 9 characters, so "callback:{"data":1}" yields
        // {"data":1}. The prefix test is case-sensitive, and returning true stops the web view
        // from navigating.
        final int OFFSET = 9;

        if (url.startsWith(PROTOCOL)) {
            page.handleJsCallback(url.substring(OFFSET));
            return true;
        } else {
            // Other URLs get the default behaviour, which lets the web view load them itself.
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }
}
