/*
 * Pairs a list of ContentItem entries with a title, storing both references as given without
 * copying.
 */
package au.com.welvavan.evie.Models;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;

import java.util.ArrayList;

public class ListWithTitle {
    public String title;
    public ArrayList<ContentItem> items;

    public ListWithTitle(ArrayList<ContentItem> items, String title) {
        this.items = items;
        this.title = title;
    }
}
