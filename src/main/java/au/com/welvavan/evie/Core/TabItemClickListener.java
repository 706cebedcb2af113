/*
 * Maps a row click in one tab's list back to its ContentItem. It then passes that item's template
 * and module ids to the owning adapter's onItemClicked.
 */
package au.com.welvavan.evie.Core;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;

/**
 * Handles the content click routing for the schedule listview
 */
public class TabItemClickListener implements android.widget.AdapterView.OnItemClickListener
{

    int position;
    final TabPagerAdapter owner;

    public TabItemClickListener(TabPagerAdapter tabpageradapter, int i) {
        super();
        owner = tabpageradapter;
        position = i;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Position 0 is the header padding view
        if (--i < 0)
        {
            return;
        } else
        {
            // After the decrement, list row 3 reads item 2 of the tab at this listener's position.
            ContentItem contentitem = owner.tabs.get(position).items.get(i);
            owner.onItemClicked(contentitem.getTemplateId(), contentitem.getModuleId());
            return;
        }
    }
}
