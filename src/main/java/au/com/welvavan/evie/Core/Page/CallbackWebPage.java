/*
 * Hosts a JavaScript-enabled web view under the header that loads a conversations URL and turns
 * callback links from that page into detail screens. onLayoutCreated builds the view and schedules
 * the first load 300 ms later through DelayedPageLoad, and refreshPage schedules later reloads
 * through DelayedUrlLoader. PageWebViewClient, installed on the view, reports load start, finish
 * and errors back to this page and passes callback URLs to handleJsCallback, which parses the JSON
 * and pushes a DetailFragment one level deeper.
 */
package au.com.welvavan.evie.Core.Page;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.Listeners.ScrollListener;
import au.com.welvavan.evie.Fragments.DetailFragment;
import au.com.welvavan.evie.Core.Base.ActionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackWebPage extends ActionHandler {

    /**
     * Posts the delayed loads on the thread that created the page; both loaders read webView, so
     * it must be assigned before they run.
     */
    final Handler uiHandler = new Handler();
    WebView webView;

    /**
     * Malformed JSON shows a short error toast and stops, while valid JSON with no "data" string
     * is dropped silently. Example: {"data":"x"} opens a DetailFragment holding "x" at pageLevel +
     * 1.
     */
    void handleJsCallback(String message) {
        JSONObject object;
        DetailFragment detailFragment;
        try {
            object = new JSONObject(message);
            detailFragment = new DetailFragment();
        } catch (JSONException e) {
            Toast.makeText(getActivity(), AppConfig.getInstance(getContext()).getModuleString(EvieLog.code781), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            detailFragment.setData(object.getString("data"));
        } catch (JSONException e) {
            // a callback without data is ignored
            return;
        }
        getNavigator().replaceFragment(detailFragment, pageLevel + 1, true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onLayoutCreated(RelativeLayout contentLayout) {
        webView = new WebView(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        layoutParams.addRule(RelativeLayout.BELOW, headerId);
        webView.setBackgroundColor(Color.WHITE);
        // This plain client is replaced further down by PageWebViewClient, so only that later
        // client receives events.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));

        // The view stretches down to the footer when one exists, and otherwise to the parent's
        // bottom edge.
        if (footerId > 0) {
            layoutParams.addRule(RelativeLayout.ABOVE, footerId);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        webView.setLayoutParams(layoutParams);

        webView.setWebViewClient(new PageWebViewClient(this));

        // The first URL load happens 300 ms after layout rather than right away.
        uiHandler.postDelayed(new DelayedPageLoad(this), 300);

        contentLayout.addView(webView);
        contentLayout.setBackgroundColor(Color.WHITE);
        attachWebView(webView, (ScrollListener) null);
    }

    @Override
    protected void setupHeader(RelativeLayout categoryLayout, ScalableImageView categoryImage, int position) {
        AppConfig config = AppConfig.getInstance(getActivity());
        bindCategoryWithLabel(categoryLayout, categoryImage, position, config.getModuleString(61));
    }

    @Override
    protected void refreshPage() {
        super.refreshPage();

        // Reloads through DelayedUrlLoader, which, unlike the first-load runnable, swallows any
        // exception.
        uiHandler.postDelayed(new DelayedUrlLoader(this), 300);
    }

    @Override
    protected void setupTitle() {
        AppConfig config = AppConfig.getInstance(getActivity());
        setTitle(config.getString(70, 1, 1));
    }
}
