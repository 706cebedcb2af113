/*
 * Requests every profile from the server once the layout is created, and shows a loading indicator
 * until onDataLoaded gets the reply. The reply becomes a three-column GridLayout of cells, each
 * with a square photo loaded through Picasso and a name line below it. Each cell opens its profile
 * through ProfileOpenClickListener, which pushes a ProfilePage one level deeper.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import au.com.welvavan.evie.Core.Base.BasePage;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.rodean.R;

/**
 * Roster grid (page type 300): every delegate profile of the project from the server, three to a
 * row with photo and name; a tap opens that profile.
 */
public class RosterGridPage extends BasePage implements PageDataRequest.Receiver {

    @Override
    public void onLayoutCreated(RelativeLayout contentArea) {
        super.onLayoutCreated(contentArea);
        showLoading();
        // The request body is the app's default JSON; the reply comes back through PageDataRequest
        // to onDataLoaded, and a failed request gives null.
        new PageDataRequest(this, ApiEndpoints.getAllProfilesUrl()).execute(AppConfig.buildDefaultJson(getActivity()));
    }

    /**
     * Expects {"response":200,"profiles":[{"publicId","firstName","lastName","image"}]}; anything
     * else shows the no-content block.
     */
    @Override
    public void onDataLoaded(JSONObject json) {
        // The reply can arrive after the page has left its activity, and nothing is drawn then.
        if (getActivity() == null) {
            return;
        }
        hideLoading();
        // Only the profiles array is checked: a null reply, a missing array or an empty one all
        // lead to the no-content block.
        JSONArray profiles = json == null ? null : json.optJSONArray("profiles");
        if (profiles == null || profiles.length() == 0) {
            showNoContent((ViewGroup) null);
            return;
        }
        AppConfig config = AppConfig.getInstance(getActivity());
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(3);
        // Uses the measured page width when known, else 360 dp; a page 1080 px wide gives cells
        // 360 px wide.
        int cellWidth = (getView().getWidth() > 0 ? getView().getWidth() : AppUtils.dpToPx(360, getActivity())) / 3;
        int padding = AppUtils.dpToPx(8, getActivity());
        for (int i = 0; i < profiles.length(); i++) {
            JSONObject profile = profiles.optJSONObject(i);
            LinearLayout cell = new LinearLayout(getActivity());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(padding, padding, padding, padding);
            cell.setLayoutParams(new ViewGroup.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView photo = new ImageView(getActivity());
            // The photo is a square filling the cell inside its padding: with 360 px cells and 24
            // px padding it is 312 px on each side.
            photo.setLayoutParams(new LinearLayout.LayoutParams(cellWidth - 2 * padding, cellWidth - 2 * padding));
            String image = profile.optString("image");
            if (image.length() > 0) {
                // The image name is appended after "t_" to the project's delegates URL; the
                // placeholder shows until the load finishes.
                Picasso.get().load(String.format(Locale.ENGLISH, ApiEndpoints.delegatesUrlFormat, config.projectId) + "t_" + image).placeholder(R.drawable.profile).into(photo);
            } else {
                photo.setImageResource(R.drawable.profile);
            }
            cell.addView(photo);

            TextView name = new TextView(getActivity());
            name.setGravity(Gravity.CENTER_HORIZONTAL);
            // optString gives an empty string for a missing name, so a profile without a first
            // name shows a leading space.
            name.setText(profile.optString("firstName") + " " + profile.optString("lastName"));
            cell.addView(name);

            // No badge reference is passed, so the profile opens by its public id alone.
            cell.setOnClickListener(new ProfileOpenClickListener(this, profile.optString("publicId"), null));
            grid.addView(cell);
        }
        contentLayout.addView(grid);
    }
}
