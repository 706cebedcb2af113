/*
 * Maps a row tap on one pager page back to its content item and reports that item's template and
 * module ids to the owning adapter's onItemSelected.
 */
package au.com.welvavan.evie.Core;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;

public class PageItemClickListener implements AdapterView.OnItemClickListener {

    final PagerAdapterBase owner;
    int pageIndex;

    public PageItemClickListener(PagerAdapterBase host, int position)
    {
        owner = host;
        pageIndex = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        //filler item hack
        position--;
        if (position < 0) return;

        ContentItem item = owner.items.get(pageIndex).children.get(position);
        owner.onItemSelected(item.getTemplateId(), item.getModuleId());
    }
}
