/*
 * Adapts a list of content items into rows built by ScheduleCellBuilder. Each row can optionally
 * be marked checked from a map of ItemState keyed by module id. setItems and setItemStates swap
 * the data and notify the list so it redraws.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.ItemState;
import au.com.welvavan.evie.Views.TableCells.ScheduleCellBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class EntryListAdapter extends BaseAdapter
{

    ArrayList<ContentItem> items;
    Context context;
    PageTemplate listener;
    AppConfig settings;
    HashMap<Integer, ItemState> itemStates;
    /**
     * Set true only when a non-null map is supplied; a later null map clears itemStates but leaves
     * this flag true.
     */
    private boolean showStates = false;
    private int paddingStart;
    private int paddingEnd;
    private String imageBaseUrl;

    public EntryListAdapter(Context ctx, PageTemplate pageTemplate, ArrayList<ContentItem> data)
    {
        items = data;
        listener = pageTemplate;
        context = ctx;
        settings = AppConfig.getInstance(ctx);
        // 16 dp converted to pixels for the current screen density.
        paddingStart = AppUtils.dpToPx(16, context);
        paddingEnd = AppUtils.dpToPx(16, context);
        imageBaseUrl = ApiEndpoints.imagesUrl;
    }

    public void setItems(ArrayList<ContentItem> data)
    {
        items = data;
        notifyDataSetChanged();
    }

    public void setItemStates(HashMap<Integer, ItemState> states)
    {
        if(states != null) showStates = true;
        itemStates = states;
        notifyDataSetChanged();
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int i)
    {
        return items.get(i);
    }

    public long getItemId(int i)
    {
        // Every row reports id 0.
        return 0L;
    }

    public View getView(int i, View convertView, ViewGroup parent)
    {
        ContentItem item = items.get(i);

        // Checked only if states are shown, the map is present, it has an entry for the item's
        // module id and that entry is checked; e.g. an item whose module id is absent from the map
        // renders unchecked.
        boolean state = (showStates && itemStates != null && itemStates.containsKey(item.getModuleId()) && itemStates.get(item.getModuleId()).checked == true);
        // convertView is passed through so the builder can reuse a recycled row.
        return ScheduleCellBuilder.createListItemView(context, item, listener.pageStyle, paddingStart, showStates, state, convertView, parent);
    }

}
