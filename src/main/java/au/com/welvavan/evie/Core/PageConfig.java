/*
 * Holds a page's header, body and footer settings as read by Gson through the serialized names.
 * The constructor's -1 types and null strings mark fields as unset, and because Gson uses a
 * no-argument constructor when one exists, keys missing from the JSON keep these defaults, while
 * the query map and floorplan arguments start non-null.
 */
package au.com.welvavan.evie.Core;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class PageConfig
{
    @SerializedName("headerType")
    public int headerType;

    @SerializedName("headerUrl")
    public String headerUrl;

    @SerializedName("title")
    public String title;

    @SerializedName("subtitle")
    public String subtitle;

    @SerializedName("bodyType")
    public int bodyType;

    @SerializedName("footerType")
    public int footerType;

    @SerializedName("additionalQueryString")
    public HashMap<String,String> additionalQueryString;

    @SerializedName("pluginData")
    public String pluginData;

    @SerializedName("floorplanArguments")
    public FloorplanArguments floorplanArguments;

    public PageConfig()
    {
        headerType = -1;
        headerUrl = null;
        title = null;
        subtitle = null;
        bodyType = -1;
        footerType = -1;
        additionalQueryString = new HashMap<String, String>();
        pluginData = null;
        floorplanArguments = new FloorplanArguments();
    }

}
