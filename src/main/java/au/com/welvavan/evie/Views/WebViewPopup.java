/*
 * The constructor builds the dialog, enables JavaScript, shows the dialog at once and then loads
 * the page. onBackPressed and handleCallback are package-private so the key listener and web
 * client set here can reach them.
 */
package au.com.welvavan.evie.Views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import au.com.welvavan.evie.Models.LinkLauncher;
import au.com.welvavan.rodean.R;

import org.json.JSONObject;

/**
 * Web page in a popup. Back walks the page history before closing; the page closes it or opens an
 * outside link through "callback:" URLs.
 */
public class WebViewPopup {
    private final Context context;
    private final Dialog dialog;
    private final WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewPopup(Context context, String url) {
        this.context = context;
        dialog = new Dialog(context, R.style.WebviewDialog);
        dialog.setContentView(R.layout.webview_popup);
        dialog.setOnKeyListener(new BackKeyListener(this));
        webView = (WebView) dialog.findViewById(R.id.webview_popup_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ErrorWebViewClient(this));
        // The dialog is shown before loading starts, so the page loads inside a visible popup.
        dialog.show();
        webView.loadUrl(url);
    }

    void onBackPressed() {
        // Back steps through the page's history and closes the popup only when there is nothing
        // left to go back to.
        if (webView.canGoBack())
            webView.goBack();
        else
            dialog.dismiss();
    }

    void handleCallback(String url) {
        try {
            // Drops the prefix and parses the rest as JSON, e.g. callback:{"type":"cancel"} closes
            // the popup. "externalweb" matches in any case, while cancel and success match only in
            // lower case. Any other type, bad JSON, or a string shorter than the prefix leaves the
            // popup open.
            JSONObject obj = new JSONObject(url.substring("callback:".length()));
            String type = obj.getString("type");
            if (type.equalsIgnoreCase("externalweb"))
                LinkLauncher.openUrl(context, obj.getString("url"));
            else if (type.equals("cancel") || type.equals("success"))
                dialog.dismiss();
        } catch (Exception ignored) {
        }
    }
}
