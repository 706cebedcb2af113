/*
 * Serves as the WebViewClient for WebViewPopup. It replaces a failed page load with an inline
 * "unable to connect" page. It sends "callback:" navigations to the owner's handleCallback and
 * loads every other URL in the same view. Two onReceivedError overloads exist because Android
 * calls the older one on earlier API levels and the request-based one on newer ones.
 */
package au.com.welvavan.evie.Views;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welvavan.evie.Models.EvieLog;

class ErrorWebViewClient extends WebViewClient {
    final WebViewPopup owner;

    ErrorWebViewClient(WebViewPopup view) {
        this.owner = view;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Replaces whatever failed with a static offline message in the same WebView, so the user
        // stays in the popup.
        view.loadData("<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'><title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}</style></head><body><div class='main-wrapper'><div style='padding-top:20%; text-align:center;'><p>Unable to connect to the server.</p><p>Please check your internet connection and try again.</p></div></div></body><script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>", "text/html", null);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Errors in images, scripts or other subresources are ignored, so one broken asset doesn't
        // hide a page that otherwise loaded.
        if (!request.isForMainFrame()) {
            return;
        }
        view.loadData("<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'><title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}</style></head><body><div class='main-wrapper'><div style='padding-top:20%; text-align:center;'><p>Unable to connect to the server.</p><p>Please check your internet connection and try again.</p></div></div></body><script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>", "text/html", null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        EvieLog.log(url);
        // Each URL is logged first; callbacks are handled by the owner and never loaded, and other
        // URLs stay inside this WebView.
        if (url.startsWith("callback:")) {
            owner.handleCallback(url);
            return true;
        }

        view.loadUrl(url);
        return true;
    }
}
