package au.com.welvavan.evie.Core.Base;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * Page with the standard header and a web view body; the subclass loads the body once the view
 * exists and may take over links through handleUrl.
 */
public abstract class BaseHeaderFragment extends ActionHandler {

    public WebView webView;
    public RelativeLayout mainLayout;

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = super.createView(inflater);
        // Runs once the whole frame, web view included, is built, so loadContent can use webView.
        finishLayout();
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onLayoutCreated(RelativeLayout layout) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Links go to handleUrl before the web view loads them.
        webView.setWebViewClient(new HeaderWebViewClient(this));
        layout.addView(webView, contentParams(RelativeLayout.LayoutParams.MATCH_PARENT));
        onWebViewCreated(webView);
    }

    protected void onWebViewCreated(WebView webView) {
    }

    protected void finishLayout() {
        loadContent();
    }

    public abstract void loadContent();

    public void unloadContent() {
    }

    @Override
    public void onDestroyView() {
        // Runs before the fragment's view is torn down.
        unloadContent();
        super.onDestroyView();
    }

    /**
     * True when the page handled the link itself.
     */
    protected boolean handleUrl(String url) {
        return false;
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
