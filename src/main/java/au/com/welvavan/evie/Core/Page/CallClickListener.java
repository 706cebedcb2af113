/*
 * Opens the dialer, not a call, with the contactNumber field of the profile JSON. If that field is
 * missing, the JSONException is caught and nothing opens.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONException;

/**
 * Dials the profile's contact number.
 */
class CallClickListener implements View.OnClickListener {
    final ProfilePage page;

    CallClickListener(ProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        try {
            page.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + page.profileJson.getString("contactNumber"))));
        } catch (JSONException e) {
        }
    }
}
