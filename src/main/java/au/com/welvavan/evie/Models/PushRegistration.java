package au.com.welvavan.evie.Models;

import android.content.Context;

/**
 * The push id given to this device by the push provider, as stored; "" when there is none.
 */
public class PushRegistration {

    private final Context context;

    public PushRegistration(Context context) {
        this.context = context;
    }

    /**
     * This only reads KEY_PUSH_ID and never asks the provider for a new id.
     */
    public String getToken() {
        return AppUtils.getStringPref(context, "KEY_PUSH_ID");
    }
}
