/*
 * Wraps a plain dialog holding a JavaScript-enabled web view, which opens a profile page as soon
 * as this object is constructed. The web view client is given this object. onUrlChanged dismisses
 * the dialog on a cancel marker, or dismisses and then calls the subclass's onSaved on a saved
 * marker.
 */
package au.com.welvavan.evie.Views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.rodean.R;

public abstract class WebAuthDialog {
    private Context context;
    private Dialog dialog;
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public WebAuthDialog(Context context) {
        this.context = context;

        dialog = new Dialog(this.context, R.style.WebviewDialog);
        dialog.setContentView(R.layout.webview_popup);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();

        webView = (WebView) dialog.findViewById(R.id.webview_popup_webview);
        webView.getSettings().setJavaScriptEnabled(true);

        String ua = AppUtils.getUserAgent(webView);
        webView.getSettings().setUserAgentString(ua);

        String url = ApiEndpoints.getUnfilledProfileUrl() + AppConfig.buildQueryString(this.context);

        webView.setWebViewClient(new WebAuthViewClient(this));
        webView.loadUrl(url);
    }

    /**
     * Cancel markers are checked first, so a URL holding both a cancel marker and "saved" closes
     * without onSaved; any other URL is ignored.
     */
    protected void onUrlChanged(String url) {
        if (url.contains("cancelled") || url.contains("cancled")) {
            dialog.dismiss();
        } else if (url.contains("saved")) {
            dialog.dismiss();
            onSaved();
        }
    }

    protected abstract void onSaved();
}
