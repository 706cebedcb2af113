package au.com.welvavan.evie.Views;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reports each URL the profile page moves to, so the dialog can close on cancel or save.
 */
class WebAuthViewClient extends WebViewClient {
    final WebAuthDialog owner;

    WebAuthViewClient(WebAuthDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Reported before loading, so the dialog sees every URL the page moves to.
        owner.onUrlChanged(url);
        view.loadUrl(url);
        // True because loadUrl above already loads it, which keeps the link in this WebView.
        return true;
    }
}
