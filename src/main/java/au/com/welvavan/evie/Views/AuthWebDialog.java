/*
 * Shows a full-screen dialog whose WebView loads the login page and waits for the page to navigate
 * to "callback:" URLs carrying JSON. handleCallback strips that prefix, parses the JSON and
 * dispatches on its "type" field. "loggedIn" stores the returned profile through handleLogin and
 * saveProfile, "externalweb" opens a link outside the app, and "cancel" or "success" dismiss the
 * dialog. Every dismissal, including one by the back key, runs the dismiss listener, which passes
 * the shared resultOk flag to the subclass's onResult.
 */
package au.com.welvavan.evie.Views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.LinkLauncher;
import au.com.welvavan.evie.Models.ProjectRecord;
import au.com.welvavan.evie.Models.PreferenceData.ProfileLoader;
import au.com.welvavan.rodean.R;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthWebDialog {
    private WebView webView;
    private Dialog dialog;
    private Context context;
    /**
     * Starts false and is set true only by a completed "loggedIn" save or a "success" callback;
     * once true it stays true, so a later "cancel" still reports success.
     */
    boolean resultOk = false;

    /**
     * Called from the dismiss listener with resultOk, whatever caused the dismissal.
     */
    protected abstract void onResult(boolean result);

    @SuppressLint("SetJavaScriptEnabled")
    public AuthWebDialog(Context context) {
        this.context = context;

        dialog = new Dialog(this.context, R.style.WebviewDialog);
        dialog.setContentView(R.layout.webview_popup);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.getWindow().getAttributes().windowAnimations = R.style.AccountAnimation;
        // The status bar colour can only be set from Lollipop on, so older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor( AppConfig.getInstance(context).getColor(8));
        }

        if (ApiEndpoints.isDebugMode()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onResult(resultOk);
            }
        });

        this.webView = (WebView) dialog.findViewById(R.id.webview_popup_webview);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.web_view_progress);

        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        this.webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hides the bar at 90% rather than 100%, and nothing makes it visible again, so
                // later page loads show no progress.
                if(newProgress >= 90) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        try {
            AppUtils.prepareWebView(context);
        } catch (Exception ignored) {

        }
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Removes the "Version/4.0" token from the WebView's user agent; if the token is absent
        // the string is sent unchanged.
        this.webView.getSettings().setUserAgentString(AppUtils.getUserAgent(this.webView).replace("Version/4.0", "Gone"));

        // Each dialog starts with no cached pages and no back history from an earlier login
        // attempt.
        this.webView.clearCache(true);
        this.webView.clearHistory();
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Callback URLs are consumed here and never loaded; any other URL is loaded in
                // this same WebView instead of an external browser, hence true.
                if (url.startsWith("callback:")) {
                    handleCallback(url);
                    return true;
                }

                view.loadUrl(url);
                return true;
            }
        });

        // Use the configured https login URL if there is one, else the default, and append the URL parameters
        String extendedUrl = "";
        String url = AppConfig.getInstance(this.context).getString(2, 1, 4027);
        if (TextUtils.isEmpty(url) || !url.startsWith("https")) {
            url = ApiEndpoints.getLoginFormUrl();
            extendedUrl = url + AppConfig.buildQueryString(this.context);
        } else {
            if (url.endsWith("?") || url.endsWith("&")) {
                extendedUrl = url + AppConfig.buildQueryString(this.context);
            } else if (!url.contains("?"))
                extendedUrl = url + "?" + AppConfig.buildQueryString(this.context);
            else
                extendedUrl = url + "&" + AppConfig.buildQueryString(this.context);
        }

        EvieLog.log(extendedUrl);
        // The placeholder text shows until the loadUrl below replaces it.
        this.webView.loadData(context.getString(R.string.please_wait), "text/html", null);
        this.webView.loadUrl(extendedUrl);
    }


    /**
     * A malformed callback, a missing "type" or an unknown type does nothing, because every
     * exception is swallowed. For example, "callback:{\"type\":\"cancel\"}" dismisses the dialog
     * and reports the current resultOk.
     */
    protected void handleCallback(String callbackUrl) {
        try {
            JSONObject obj = null;
            String callbackJson = callbackUrl;
            if (callbackJson.startsWith("callback:")) {
                callbackJson = callbackUrl.substring("callback:".length());
            }
            obj = new JSONObject(callbackJson);

            String type = obj.getString("type");

            // A login doesn't dismiss the dialog; the page must still send "success" or "cancel"
            // to close it.
            if (type.equals("loggedIn")) {
                handleLogin(obj);
            } else if (type.equals("externalweb") || type.equals("externalWeb")) {
                String externalWebUrl = "";
                if (obj.has("url")) {
                    externalWebUrl = obj.getString("url");
                }
                // A missing or empty "url" opens nothing.
                if (!TextUtils.isEmpty(externalWebUrl)) {
                    LinkLauncher.openUrl(context, externalWebUrl);
                }
            } else if (type.equals("cancel")) {
                dialog.dismiss();
            } else if (type.equals("success")) {
                resultOk = true;
                dialog.dismiss();
            }
        } catch (Exception ignored) {

        }
    }


    /**
     * Loads the current project's record and overwrites four fields from required keys. A missing
     * key throws before record.save, so nothing is stored and the caller sees the JSONException.
     * Failures in the optional profile sections are caught here and don't reach the caller.
     */
    public void saveProfile(JSONObject obj) throws JSONException {
        AppConfig appConfig = AppConfig.getInstance(this.context);

        ProjectRecord record = new ProjectRecord();
        record.load(this.context, appConfig.projectId);
        record.delegateId = obj.getString("profileId");
        record.firstName = obj.getString("firstName");
        record.lastName = obj.getString("lastName");
        record.email = obj.getString("email");
        record.save(this.context);

        if (obj.has("firstTime")) {
            boolean firstTime = obj.getBoolean("firstTime");
        }

        // These app config fields are set only after the record has been saved.
        appConfig.dataVersion = record.delegateId;
        appConfig.hasDelegate = true;

        try {
            if (obj.has("profileObject") && !obj.isNull("profileObject")) {

                try {
                    JSONObject profileObj = obj.getJSONObject("profileObject");
                    String profileJson = profileObj.toString();
                    if (!TextUtils.isEmpty(profileJson)) {
                        // The profile JSON is stored under the new delegate id and also applied to
                        // the running config.
                        ProfileLoader.saveProfileJson(context, record.delegateId, profileJson);
                    }
                    AppConfig.getInstance(context).setProfile(profileObj);
                } catch (Exception ignored) {
                }
            }

            if (obj.has("profilePoints") && !obj.isNull("profilePoints")) {
                try {
                    // The points arrive as a string. JSON or number-format errors are logged, and
                    // the saved profile stays in place.
                    String s = obj.getString("profilePoints");
                    ProfileLoader.savePoints(context, record.delegateId, s);
                    AppConfig.getInstance(context).applyProfilePoints(s);
                } catch (JSONException e) {
                    EvieLog.log(e.getMessage());
                } catch (NumberFormatException e) {
                    EvieLog.log(e.getMessage());
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * resultOk becomes true only if saveProfile finished without throwing; otherwise the error is
     * logged and the flag is left unchanged.
     */
    public void handleLogin(JSONObject obj) {
        try {
            saveProfile(obj);
            resultOk = true;
        } catch (JSONException e) {
            EvieLog.log(e.getMessage());
        }
    }
}
