/*
 * Connects the section lists of a calendar-style pager to their owning DatePageFragment. Item
 * clicks become owner actions, and list scrolls drive the owner's header parallax, but only for
 * the page the pager is showing.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import java.util.ArrayList;

import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Core.TabPagerAdapter;
import au.com.welvavan.evie.Models.ListWithTitle;

class DateListAdapter extends TabPagerAdapter {
    final DatePageFragment owner;
    DateListAdapter(DatePageFragment owner, Context context, PageTemplate template, final ArrayList<ListWithTitle> sections)
    {
        super(context, template, sections);
        this.owner = owner;
    }

    @Override
    public void onItemClicked(int itemId, int sourceHashCode)
    {
        owner.handleAction(itemId, sourceHashCode, null);
    }

    @Override
    public void onListScrolled(int offset, int position)
    {
        // Pages kept alive off screen also report scrolling, so ignoring them keeps the header
        // tied to the visible list.
        int page = position;
        if(page != owner.pager.getCurrentItem())
        {
            return;
        }

        owner.updateParallax(offset, false);
    }
}
