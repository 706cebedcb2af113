package au.com.welvavan.evie.Core.Page;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.JsonRequest;
import au.com.welvavan.rodean.R;

/**
 * Receives the profile details and draws the page from them.
 */
class ProfileLoadCallback extends JsonRequest {
    final ProfilePage page;

    ProfileLoadCallback(ProfilePage page, String url) {
        super(url);
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The reply may arrive after the page has closed.
        if (page.getActivity() == null) {
            return;
        }
        // Loading is hidden whatever the reply.
        page.hideLoading();
        // A missing "response" field reads as 0, so it shows the no-data message like a null
        // reply.
        if (response == null || response.optInt("response") != 200) {
            page.showMessage(null, "", R.drawable.no_data);
            return;
        }
        page.profileJson = response;
        page.render();
    }
}
