/*
 * Shows a vertical layout with a title bar and a map. The title bar holds string field 1 of the
 * item named by templateId and moduleId, coloured with config colours 8 and 9. Below it, a
 * ZoomageView fills the rest and shows image 1, loaded by Picasso from the images host. setModule
 * supplies the ids before the view is built. The ids are written to the instance state and read
 * back in onCreateView, so a recreated fragment shows the same item.
 */
package au.com.welvavan.evie.Modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jsibbold.zoomage.ZoomageView;
import com.squareup.picasso.Picasso;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;

/**
 * Venue map of one item (page type 504 without the interactive floorplan): the item's title over
 * its map image (image 1), which can be pinched and panned. Hosted by the phone and tablet
 * mapping activities.
 */
public class MapFragment extends Fragment {

    /**
     * Both ids stay 0 until setModule or a saved state sets them.
     */
    int templateId;
    int moduleId;

    public void setModule(int templateId, int moduleId) {
        this.templateId = templateId;
        this.moduleId = moduleId;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("templateId", templateId);
        outState.putInt("moduleId", moduleId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes precedence over the ids given to setModule, which restores the item
        // after the system recreates the fragment.
        if (savedInstanceState != null) {
            setModule(savedInstanceState.getInt("templateId"), savedInstanceState.getInt("moduleId"));
        }
        AppConfig config = AppConfig.getInstance(getActivity());
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Opaque white behind the title and the map.
        layout.setBackgroundColor(0xFFFFFFFF);

        TextView title = new TextView(getActivity());
        int padding = AppUtils.dpToPx(16, getActivity());
        title.setPadding(padding, padding, padding, padding);
        title.setTextSize(20);
        title.setTextColor(config.getColor(9));
        title.setBackgroundColor(config.getColor(8));
        title.setText(config.getString(templateId, moduleId, 1));
        layout.addView(title);

        ZoomageView map = new ZoomageView(getActivity());
        map.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String image = config.getImage(templateId, moduleId, 1);
        // With no image name, nothing is loaded and the map area stays empty under the title.
        if (image != null && image.length() > 0) {
            // The image name is appended directly to ApiEndpoints.imagesUrl to form the URL.
            Picasso.get().load(ApiEndpoints.imagesUrl + image).into(map);
        }
        layout.addView(map);
        return layout;
    }
}
