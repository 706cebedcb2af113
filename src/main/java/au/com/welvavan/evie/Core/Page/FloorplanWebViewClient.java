/*
 * Boots the floorplan web page once it has loaded. It gathers content strings from layout 710, the
 * booth states and bookmarks stored for template 86, and the init arguments, and passes all three
 * to the page's init function. collectContentNames flattens the layout into a map that
 * onPageFinished serialises with Gson. Every URL load is first offered to
 * CorePageFloorplan.handleUrl.
 */
package au.com.welvavan.evie.Core.Page;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import au.com.welvavan.evie.Core.PageConfig;
import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Models.PreferenceData.AttendanceStore;
import au.com.welvavan.evie.Models.ModuleData.ItemState;
import au.com.welvavan.evie.Models.ModuleData.ItemStateStore;

class FloorplanWebViewClient extends WebViewClient {
    final CorePageFloorplan floorplan;

    FloorplanWebViewClient(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    /**
     * Walks contentGroups as an array of arrays of items, keying each entry s plus its resource
     * id, so resource 711 becomes s711. Element type 108 stores a link id as decimal text; other
     * types store the content string. Any exception ends the walk, and the entries collected so
     * far are returned.
     */
    private HashMap<String, String> collectContentNames() {
        HashMap<String, String> result = new HashMap<>();

        try {
            JSONObject configureData = PageRouter.loadLayoutObject(floorplan, 710);
            JSONArray sectionArray = configureData.getJSONArray("contentGroups");
            for (int s = 0; s < sectionArray.length(); s++) {
                JSONArray section = sectionArray.getJSONArray(s);
                for (int i = 0; i < section.length(); i++) {
                    JSONObject contentItem = section.getJSONObject(i);
                    int elementType = contentItem.getInt("elementType");
                    int resourceId = contentItem.getInt("resourceId");
                    String value;
                    if (elementType == 108) {
                        int id = floorplan.config.getLinkId(710, 1, resourceId);
                        value = Integer.toString(id);
                    } else {
                        value = floorplan.config.getString(710, 1, resourceId);
                    }
                    result.put("s" + String.valueOf(resourceId), value);
                }
            }
        } catch (Exception e) {
            Log.e("Interactive Floorplans", e.getMessage());
        }

        return result;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // serialise the content strings and booth states
        HashMap<String, String> fromLibrary = collectContentNames();
        Gson builder = new Gson();
        String jsConfig = builder.toJson(fromLibrary);

        // Captured ids come from the stored states and bookmarked ids from the attendance store;
        // list order follows their iteration order.
        HashMap<Integer, ItemState> modelStates = ItemStateStore.getStates(floorplan, 86);
        ArrayList<Integer> bookmarked = new ArrayList<Integer>(AttendanceStore.getItemIds(floorplan, 86));
        ArrayList<Integer> captured = new ArrayList<Integer>();
        for (Map.Entry<Integer, ItemState> entry : modelStates.entrySet())
        {
            if (entry.getValue().captured) {
                captured.add(entry.getKey());
            }
        }

        String jsBookmarked = new Gson().toJson(bookmarked);
        String jsCaptured = new Gson().toJson(captured);
        // Bookmarked [3, 9] and captured [9] give {"bookmarkedBooths": [3,9], "capturedBooths":
        // [9]}.
        String jsAttendance = String.format(Locale.ENGLISH, "{\"bookmarkedBooths\": %s, \"capturedBooths\": %s}", jsBookmarked, jsCaptured);

        // build default init arguments when none were passed in
        if (floorplan.initArgs == null) {
            PageConfig pageConfig = new PageConfig();
            // Needs an "s711" entry holding an integer; if it is missing or not numeric, the
            // default value is kept.
            try {
                pageConfig.floorplanArguments.value = Integer.parseInt(fromLibrary.get("s711"));
            } catch (NumberFormatException e) {
                Log.e("Interactive Floorplans", "s711 missing or not numeric");
            }
            // The arguments are stored on the page, so later page loads reuse them instead of
            // rebuilding them.
            floorplan.initArgs = new Gson().toJson(pageConfig);
        }

        // All three arguments are inserted as raw JSON text, so each must already be valid JSON
        // for the script call to parse.
        String bootFunction = String.format(Locale.ENGLISH, "init(%s, %s, %s)", floorplan.initArgs, jsConfig, jsAttendance);
        CorePageFloorplan.evaluateScript(floorplan, bootFunction);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // handleUrl runs on every load, and the non-short-circuit or always calls super as well.
        // The base WebViewClient returns false, so the result is handleUrl's answer; true stops
        // the WebView from loading the URL.
        boolean stopHandling = floorplan.handleUrl(url);
        return super.shouldOverrideUrlLoading(view, url) | stopHandling;
    }
}
