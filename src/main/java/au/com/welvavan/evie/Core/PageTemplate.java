/*
 * Holds a page template's layout settings read from a JSON object, plus subheader elements and
 * groups of content elements, each parsed by PageItemData. parseTemplate fills the fields in one
 * pass and must run before findElementById, since contentGroups stays null until then. fullPage,
 * mode and dateCutoff are not set by parsing.
 */
package au.com.welvavan.evie.Core;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageTemplate
{
    public int templateId;
    public int parentTemplateId;
    public int childTemplateId;
    public int pageType;
    public int pageStyle;
    public int headerType;
    public int notesType;
    public int favType;
    public int shareType;
    public int categoryType;
    public boolean hasBanner;
    public boolean hasDocuments;
    public boolean fullPage = true;
    public int mode;
    public int dateCutoff;
    public ArrayList<PageItemData> subheaderElements;
    public ArrayList<ArrayList<PageItemData>> contentGroups;

    /**
     * Elements keep the array's order; an entry that is not an object makes getJSONObject throw,
     * aborting the whole parse.
     */
    private ArrayList<PageItemData> parseElementList(JSONArray items) throws JSONException
    {
        ArrayList<PageItemData> newElements = new ArrayList<PageItemData>();
        for (int i = 0; i < items.length(); i++) {
            PageItemData newElement = new PageItemData();
            newElement.parse(items.getJSONObject(i));
            newElements.add(newElement);
        }
        return newElements;
    }

    public void parseTemplate(JSONObject data) throws JSONException
    {
        // These keys are required: a missing or non-integer one throws JSONException and leaves
        // the template partly filled.
        templateId = data.getInt("templateId");
        parentTemplateId = data.getInt("parentTemplateId");
        childTemplateId = data.getInt("childTemplateId");
        pageType = data.getInt("pageType");
        pageStyle = data.getInt("pageStyle");
        headerType = data.getInt("headerType");
        // Only the value 1 counts as true, so 0, 2 or -1 all give false.
        int value = data.getInt("hasBanner");
        hasBanner = value == 1;
        value = data.getInt("hasDocuments");
        hasDocuments = value == 1;
        categoryType = data.getInt("categoryType");

        // Optional type keys default to 0 when absent.
        if (data.has("notesType")) {
            notesType = data.getInt("notesType");
        } else {
            notesType = 0;
        }

        if (data.has("favType")) {
            favType = data.getInt("favType");
        } else {
            favType = 0;
        }

        if (data.has("shareType")) {
            shareType = data.getInt("shareType");
        } else {
            shareType = 0;
        }

        if (data.has("subheaderElements")) {
            subheaderElements = parseElementList(data.getJSONArray("subheaderElements"));
        } else {
            subheaderElements = new ArrayList<PageItemData>();
        }

        // contentGroups is rebuilt on every parse, so a second parse keeps no old groups; with no
        // "contentGroups" key it stays empty.
        contentGroups = new ArrayList<ArrayList<PageItemData>>();
        if (data.has("contentGroups")) {
            JSONArray groups = data.getJSONArray("contentGroups");
            for (int i = 0; i < groups.length(); i++) {
                ArrayList<PageItemData> newElements = parseElementList(groups.getJSONArray(i));
                contentGroups.add(newElements);
            }
        }

    }

    /**
     * Searches only contentGroups, group by group, and returns the first element with a matching
     * id, or null; subheader elements are never matched.
     */
    public PageItemData findElementById(int id)
    {
        Iterator<ArrayList<PageItemData>> groups = contentGroups.iterator();
        while (groups.hasNext()) {
            ArrayList<PageItemData> items = groups.next();
            Iterator<PageItemData> iter = items.iterator();
            while (iter.hasNext()) {
                PageItemData obj = iter.next();
                if (obj.id == id) {
                    return obj;
                }
            }
        }
        return null;
    }
}
