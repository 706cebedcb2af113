/*
 * Fills a screen from one design JSON object: the id from "id", and one Action per entry of the
 * "actions" array with its type, target and image.
 */
package au.com.welvavan.evie.Models.portal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A navigation-portal screen from the build design: its id and its actions.
 */
public class Screen {
    public String id;
    public List<Action> actions = new ArrayList<>();

    public void parse(JSONObject json) {
        id = json.optString("id");
        JSONArray list = json.optJSONArray("actions");
        // A missing "actions" array adds nothing, and parse appends to the existing list instead
        // of replacing it.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            Action action = new Action();
            action.type = entry.optInt("type");
            action.target = entry.optString("target");
            action.image = entry.optString("image");
            actions.add(action);
        }
    }
}
