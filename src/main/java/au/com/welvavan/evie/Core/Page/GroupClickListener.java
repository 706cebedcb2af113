/*
 * Handles taps on group rows in one page of the session pager. Placeholder rows on empty pages are
 * ignored. A group whose template id is 22 is stored as the host's selected item and dispatched
 * through handleAction. All other groups fall through to normal expand and collapse.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.ExpandableListView;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final SessionPagerAdapter pager;
    final int pageIndex;

    GroupClickListener(SessionPagerAdapter pager, int pageIndex) {
        this.pager = pager;
        this.pageIndex = pageIndex;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (parent.getExpandableListAdapter() instanceof ExpandableCellAdapter) {
            ExpandableCellAdapter adapter = (ExpandableCellAdapter)parent.getExpandableListAdapter();
            // The empty page's single placeholder row has no item at position 0, so it must return
            // before the lookup below.
            if (!adapter.hasContent())
                return false;
        }

        ContentItem clicked = pager.host.filteredGroups.get(pageIndex).children.get(groupPosition);

        if (clicked.getTemplateId() == 22) {
            pager.host.selectedItem = clicked;
            pager.host.handleAction(clicked.getTemplateId(), clicked.getModuleId(), (Object) null);
            // Returning true stops the list from trying to expand this group, which has no
            // children.
            return true;
        }

        return false;
    }
}
