/*
 * Hands the PagedPage's items and template to PagerAdapterBase. Selecting an entry routes its
 * template and module ids to the owner's handleAction, and scroll events are ignored.
 */
package au.com.welvavan.evie.Core.Page;

import java.util.ArrayList;

import au.com.welvavan.evie.Core.PagerAdapterBase;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;

/**
 * Pages of a PagedPage; a tapped entry opens through the page.
 */
class PagedPageAdapter extends PagerAdapterBase {
    final PagedPage owner;

    PagedPageAdapter(PagedPage owner, ArrayList<ContentItem> pages) {
        super(owner.getActivity(), owner.template, pages);
        this.owner = owner;
    }

    @Override
    public void onItemSelected(int templateId, int moduleId) {
        owner.handleAction(templateId, moduleId, (Object) null);
    }

    @Override
    public void onPageScrolled(int offset, int position) {
    }
}
