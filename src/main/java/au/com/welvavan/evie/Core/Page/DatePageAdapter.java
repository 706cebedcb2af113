/*
 * Links the pager adapter of a page-per-item date view to its owning DatePageFragment. It forwards
 * item selections as owner actions and forwards scroll offsets of the visible page to the header
 * parallax.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import java.util.ArrayList;

import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Core.PagerAdapterBase;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;

class DatePageAdapter extends PagerAdapterBase {
    final DatePageFragment owner;
    DatePageAdapter(DatePageFragment owner, Context context, PageTemplate template, ArrayList<ContentItem> items)
    {
        super(context, template, items);
        this.owner = owner;
    }

    @Override
    public void onItemSelected(int itemId, int sourceHashCode)
    {
        // The item id goes in as the activity code and the source hash as the result code, with no
        // payload.
        owner.handleAction(itemId, sourceHashCode, null);
    }

    @Override
    public void onPageScrolled(int offset, int position)
    {
        int page = position;
        if(page != owner.pager.getCurrentItem())
        {
            return;
        }

        owner.updateParallax(offset, false);
    }
}
