/*
 * Shows one conversation's messages as a server web page in the inherited web view, titled with
 * config string (70,1,1). Subclasses reuse loading and titling and override buildUrl, setupTitle
 * or both, reading the shared data field.
 */
package au.com.welvavan.evie.Fragments;

import android.annotation.SuppressLint;

import java.util.Locale;

import au.com.welvavan.evie.Core.Base.BaseHeaderFragment;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;

/**
 * Messages of one conversation picked in the conversations web view, shown as the server's web
 * page for that conversation's data.
 */
public class DetailFragment extends BaseHeaderFragment {

    protected String data;

    public void setData(String data) {
        this.data = data;
    }

    protected String buildUrl() {
        // Locale.ENGLISH keeps the formatted digits ASCII whatever the device language; data fills
        // the first placeholder and the app's query string the second.
        return String.format(Locale.ENGLISH, ApiEndpoints.getAllMessagesUrl(), data, AppConfig.buildQueryString(getActivity()));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void loadContent() {
        // JavaScript is turned on before loading, so the page's scripts run from the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));
        webView.loadUrl(buildUrl());
    }

    @Override
    protected void setupTitle() {
        setTitle(AppConfig.getInstance(getActivity()).getString(70, 1, 1));
    }
}
