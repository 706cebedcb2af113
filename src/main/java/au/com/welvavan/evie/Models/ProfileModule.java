/*
 * Turns the profile's "profileModuleLinks" JSON array into a list of template id, module id and
 * flags entries. loadModules reads the string from AppConfig and builds one ProfileModule per
 * element. It keeps only the entries that parseJson accepts. A missing or empty string gives an
 * empty list.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileModule {
    public int templateId;
    public int moduleId;
    public int flags;

    public static ArrayList<ProfileModule> loadModules(Context context) {
        AppConfig config = AppConfig.getInstance(context);
        ArrayList<ProfileModule> modules = new ArrayList<>();
        String jsonData = config.getProfileString("profileModuleLinks");
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    ProfileModule module = new ProfileModule();
                    if (module.parseJson(object))
                        modules.add(module);
                }
            } catch (JSONException e) {
                // A malformed array or a non-object element stops parsing. Modules already parsed
                // are still returned.
                EvieLog.logMessage(e.getMessage());
            }
        }
        return modules;
    }

    public boolean parseJson(JSONObject object) {
        // Returns false if any of the three keys is missing or not an int. Fields set before the
        // failure stay set, but loadModules discards that object.
        try {
            this.templateId = object.getInt("templateId");
            this.moduleId = object.getInt("moduleId");
            this.flags = object.getInt("flags");
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
