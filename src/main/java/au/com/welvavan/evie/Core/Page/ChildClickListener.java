/*
 * Handles taps on child rows in one page of the session pager. A tap on a child whose template id
 * is 22 stores that item as the host's selected item and passes it to handleAction. Taps on any
 * other child are left to the list's default handling.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.ExpandableListView;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final SessionPagerAdapter pager;
    final int pageIndex;

    ChildClickListener(SessionPagerAdapter pager, int pageIndex) {
        this.pager = pager;
        this.pageIndex = pageIndex;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Uses the same page, group and child path as the adapter, so positions must line up with
        // the host's filteredGroups.
        ContentItem clicked = pager.host.filteredGroups.get(pageIndex).children.get(groupPosition).children.get(childPosition);

        if (clicked.getTemplateId() == 22) {
            // The item is stored before handleAction, so the action can read it from the host.
            pager.host.selectedItem = clicked;
            pager.host.handleAction(clicked.getTemplateId(), clicked.getModuleId(), (Object) null);
            // Returning true consumes the click. Returning false lets ExpandableListView run its
            // normal child-click handling.
            return true;
        }

        return false;
    }
}
