/*
 * Gets the device's push token from PushService in the background and posts it, with the default
 * request fields, to the register-notification endpoint. If the reply's "response" is 200, the
 * token is stored under KEY_PUSH_ID in preferences on the main thread. An empty token or any
 * failure yields null, and nothing is stored then. isRegistered checks the token held by a
 * PushRegistration for this context.
 */
package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.PushRegistration;

import org.json.JSONObject;

import push.PushService;

/**
 * Registers the device's push id (Notification/Register) and remembers the id it registered.
 * The push id comes from the device's push service.
 */
public class PushRegisterTask extends AsyncTask<Void, Void, String> {

    private final Context context;

    public PushRegisterTask(Context context) {
        this.context = context;
    }

    public boolean isRegistered() {
        return !TextUtils.isEmpty(new PushRegistration(context).getToken());
    }

    @Override
    protected String doInBackground(Void... params) {
        String token = PushService.getToken(context);
        // Without a token there is nothing to register, so no request is made.
        if (TextUtils.isEmpty(token)) {
            return null;
        }

        try {
            JSONObject body = AppConfig.buildDefaultJson(context);
            body.put("pushId", token);
            JSONObject reply = new JSONObject(JsonRequest.fetch(ApiEndpoints.getRegisterNotificationUrl(), body.toString()));
            // Only a "response" of 200 counts as success; optInt gives 0 when the field is absent,
            // so such a reply is treated as a failure.
            return reply.optInt("response") == 200 ? token : null;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String registered) {
        // Every failure path returns null, so a failed attempt leaves any previously stored id in
        // place.
        if (registered != null) {
            AppUtils.putStringPref(context, "KEY_PUSH_ID", registered);
        }
    }
}
