/*
 * Collects a request body: it starts from AppConfig's default JSON, and the setters add top-level
 * keys. addData appends dataText/dataType objects, in call order, to an array that build attaches
 * under dataArray.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequestBuilder {

    private JSONObject json;
    private JSONArray dataArray;

    public JsonRequestBuilder(Context context) {
        json = AppConfig.buildDefaultJson(context);
        dataArray = new JSONArray();
    }

    /**
     * Returns the builder's own object, not a copy, so later setter or addData calls also change a
     * JSON already returned; with no addData calls the array is empty.
     */
    public JSONObject build() throws JSONException {
        json.put("dataArray", dataArray);
        return json;
    }

    public void setEmail(String email) throws JSONException {
        json.put("email", email);
    }

    public void addData(String dataText, int dataType) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("dataText", dataText);
        object.put("dataType", dataType);
        dataArray.put(object);
    }

    public void setFilename(String filename) throws JSONException {
        json.put("filename", filename);
    }

}
