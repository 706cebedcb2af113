package au.com.welvavan.evie.Core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One element of a template layout: its type and style codes and the string id it shows.
 */
public class PageItemData
{
    public int id;
    public int type;
    public int style;
    public int key;

    public void parse(JSONObject data) throws JSONException
    {
        // elementType is required, and getInt throws JSONException without it. The other fields
        // read 0 when absent.
        type = data.getInt("elementType");
        key = data.optInt("resourceId");
        id = data.optInt("elementId");
        style = data.optInt("elementStyle");
    }
}
