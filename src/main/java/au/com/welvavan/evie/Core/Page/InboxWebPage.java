/*
 * Web-based inbox page. A JavaScript-enabled web view below the header loads the messaging
 * conversations URL 300 ms after layout and again on each refresh, both times through
 * DelayedInboxLoad. handleActionMessage turns a JSON message into navigation: an actionpage
 * message opens an ActionPageRequest and a conversation message opens a ContactFragment, each set
 * one stack level deeper. The header and title use fixed English labels.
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
import au.com.welvavan.evie.Fragments.ActionPageRequest;
import au.com.welvavan.evie.Fragments.ContactFragment;
import au.com.welvavan.evie.Core.Base.ActionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class InboxWebPage extends ActionHandler {

    /**
     * Handler on the creating thread for the delayed loads, which read webView once it is
     * assigned.
     */
    final Handler uiHandler = new Handler();
    WebView webView;

    /**
     * Type matching ignores case, so "ActionPage" counts as actionpage; any other type does
     * nothing. A parse failure or a missing required field (type, action, or data for a
     * conversation) shows the error toast. The new fragment gets stack level pageLevel + 1, but
     * replaceFragment is called with pageLevel itself.
     */
    void handleActionMessage(String message) {
        try {
            EvieLog.logMessage(message);
            JSONObject object = new JSONObject(message);
            String messageType = object.getString("type").toLowerCase();

            if (messageType.equals("actionpage")) {
                ActionPageRequest organiserRequest = new ActionPageRequest();
                // topicId is optional and defaults to "0"; action is required and throws when
                // absent.
                String topic = object.has("topicId") ? object.getString("topicId") : "0";
                String action = object.getString("action");
                organiserRequest.setAction(topic, action);
                organiserRequest.setStackLevel(pageLevel + 1);
                getNavigator().replaceFragment(organiserRequest, pageLevel, true);
            } else if (messageType.equals("conversation")) {
                ContactFragment contactFragment = new ContactFragment();
                contactFragment.setData(object.getString("data"));
                contactFragment.setStackLevel(pageLevel + 1);
                getNavigator().replaceFragment(contactFragment, pageLevel, true);
            }
        } catch (JSONException e) {
            AppConfig config = AppConfig.getInstance(getContext());
            Toast.makeText(getActivity(), config.getModuleString(EvieLog.code781), Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onLayoutCreated(RelativeLayout contentLayout) {
        webView = new WebView(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        layoutParams.addRule(RelativeLayout.BELOW, headerId);
        webView.setBackgroundColor(Color.WHITE);
        // Replaced further down by InboxWebViewClient, so this plain client never handles events.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));

        // The view stretches down to the footer when one exists, and otherwise to the parent's
        // bottom.
        if (footerId > 0) {
            layoutParams.addRule(RelativeLayout.ABOVE, footerId);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        webView.setLayoutParams(layoutParams);

        webView.setWebViewClient(new InboxWebViewClient(this));

        uiHandler.postDelayed(new DelayedInboxLoad(this), 300);

        contentLayout.addView(webView);
        contentLayout.setBackgroundColor(Color.WHITE);
        attachWebView(webView, (ScrollListener) null);
    }

    @Override
    protected void setupHeader(RelativeLayout categoryLayout, ScalableImageView categoryImage, int position) {
        bindCategoryWithLabel(categoryLayout, categoryImage, position, "New Inbox");
    }

    @Override
    protected void refreshPage() {
        super.refreshPage();

        // A refresh posts the same loader used for the first load, again after 300 ms.
        uiHandler.postDelayed(new DelayedInboxLoad(this), 300);
    }

    @Override
    protected void setupTitle() {
        setTitle("New Inbox!");
    }
}
