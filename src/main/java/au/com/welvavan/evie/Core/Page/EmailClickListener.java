/*
 * Sends an email through LinkLauncher to the "email" value of the page's loaded profile JSON.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import org.json.JSONException;

import au.com.welvavan.evie.Models.LinkLauncher;

/**
 * Writes an email to the profile's address.
 */
class EmailClickListener implements View.OnClickListener {
    final ProfilePage page;

    EmailClickListener(ProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // A profile without an "email" key makes getString throw JSONException; it is caught, so
        // the click does nothing.
        try {
            LinkLauncher.sendEmail(page.getActivity(), page.profileJson.getString("email"));
        } catch (JSONException e) {
        }
    }
}
