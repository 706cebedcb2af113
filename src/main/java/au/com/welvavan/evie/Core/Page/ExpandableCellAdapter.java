/*
 * Base adapter that shows one page of the schedule as groups and their children. Every lookup goes
 * through host.filteredGroups.get(groupIndex), so the host's filtered data is the single source
 * and notifyDataSetChanged must follow any change to it. A page with no items shows exactly one
 * placeholder group using the empty view. Expand and collapse events record state in
 * host.checkedKeys and animate the cell's expand arrow. Subclasses choose what to do when
 * ScrollDirectionListener reports a change in scroll direction.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Views.TableCells.ScheduleCellBuilder;
import au.com.welvavan.rodean.R;

import java.util.Locale;

public abstract class ExpandableCellAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    final ScheduleFragment host;
    private boolean empty = false;
    ExpandableListView listView;

    /**
     * Index of this adapter's page in host.filteredGroups.
     */
    int groupIndex;
    /**
     * Last first-visible list position, kept by ScrollDirectionListener to detect direction.
     */
    int lastFirstVisible;

    public ExpandableCellAdapter(ScheduleFragment host, Context context, ExpandableListView listView, int index) {
        super();

        this.host = host;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groupIndex = index;

        this.listView = listView;
        // Installing the scroll listener here ties direction tracking to this adapter's
        // lastFirstVisible.
        this.listView.setOnScrollListener(new ScrollDirectionListener(this, host));

        if (host.sourceGroups.size() == 0 || host.filteredGroups.get(index).children.size() == 0)
            empty = true;
    }

    /**
     * The render mode starts as the host's sortOrder. A per-item setting can override it, and
     * template 23 always renders as mode 4.
     */
    private View createCell(ContentItem group, View convertView, ViewGroup parent, boolean isChild, boolean isExpanded) {
        int renderMode = host.sortOrder;

        // An item may carry its own render type; otherwise the page default is used
        int type = host.settings.getLinkId(group, 506);
        // If the setting is not a number, parseInt throws and the mode stays at its previous
        // value.
        try {
            if (type != 0)
                renderMode = Integer.parseInt(host.settings.getString(506, type, 3));
        } catch (Exception ignored) {}

        if (group.getTemplateId() == 23)
            renderMode = 4;

        // Each call makes a new BookmarkCallback bound to this item, so a recycled view reports
        // bookmarks for the item it now shows.
        return ScheduleCellBuilder.createCellView(host.getContext(), inflater, host, group, host.itemStates, parent, convertView,
                renderMode, isChild, isExpanded, new BookmarkCallback(this, group));
    }

    /**
     * Converts a group to its flat list position, then subtracts the first visible position to
     * index the list's child views. For example, flat 12 with first visible 10 gives child 2.
     * getChildAt returns null for groups off screen.
     */
    public View findGroupView(int groupPosition) {
        long pos = ExpandableListView.getPackedPositionForGroup(groupPosition);
        int flatPos = listView.getFlatListPosition(pos);
        int firstPos = listView.getFirstVisiblePosition();
        return listView.getChildAt(flatPos - firstPos);
    }

    public abstract void onScrollDirectionChanged(boolean scrollingDown);

    public boolean hasContent() {
        return !empty;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return host.filteredGroups.get(groupIndex).children.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return createCell(host.filteredGroups.get(groupIndex).children.get(groupPosition).children.get(childPosition), convertView, parent, true, false);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The placeholder group has no backing item, so it must report no children.
        if (empty)
            return 0;

        // Groups with template 22 report no children, so they never expand. GroupClickListener
        // treats them as actions instead.
        if (host.filteredGroups.get(groupIndex).children.get(groupPosition).getTemplateId() == 22)
            return 0;

        return host.filteredGroups.get(groupIndex).children.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Guards the empty case, where getGroupCount still returns 1.
        if (host.filteredGroups.get(groupIndex).children.size() == 0)
            return null;

        return host.filteredGroups.get(groupIndex).children.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // When the page is empty, one group is reported so that getGroupView can show the empty
        // view.
        return (empty) ? 1 : host.filteredGroups.get(groupIndex).children.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return (empty) ?
                ScheduleCellBuilder.createEmptyView(host.getContext(), host.pager.getWidth(), host.pager.getHeight(),
                        (host.filterBanner.getHeight() > 0)) :
                createCell(host.filteredGroups.get(groupIndex).children.get(groupPosition), convertView, parent, false,
                        isExpanded);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Only template 22 children are selectable. This matches ChildClickListener, which acts
        // only on them.
        return host.filteredGroups.get(groupIndex).children.get(groupPosition).children.get(childPosition).getTemplateId() == 22;

    }

    @Override
    public void notifyDataSetChanged() {
        // Re-derives the empty state. For example, if the page was not empty and now has 0 items,
        // the count is 0, so the page becomes empty. If the page was empty, the count reads 1, and
        // getGroup(0) stays null until items exist, so the page stays empty.
        if (getGroupCount() == 0) {
            empty = true;
        } else {
            // Without a first group the empty state is left as it was
            if (getGroup(0) != null)
                empty = false;
        }

        super.notifyDataSetChanged();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // The key is "page,group". For example, page 2, group 5 gives "2,5". SessionPagerAdapter
        // reads this key to restore expansion.
        String key = String.format(Locale.ENGLISH, "%d,%d", groupIndex, groupPosition);
        if (host.checkedKeys.containsKey(key))
            host.checkedKeys.remove(key);
        host.checkedKeys.put(key, false);

        // The view is null when the group is off screen. The state is still recorded, but no arrow
        // is animated.
        View group = findGroupView(groupPosition);
        if (group != null) {
            View imageView = group.findViewById(R.id.session_cell_expand);
            if (imageView != null) {
                // Rotating back to 0 returns the arrow to its collapsed direction. The expand path
                // rotates it to 180.
                imageView.animate().rotationX(0);
                imageView.animate().setDuration(300);
                imageView.animate().start();
            }
        }

        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        String key = String.format(Locale.ENGLISH, "%d,%d", groupIndex, groupPosition);
        if (host.checkedKeys.containsKey(key))
            host.checkedKeys.remove(key);
        host.checkedKeys.put(key, true);

        View group = findGroupView(groupPosition);
        if (group != null) {
            View imageView = group.findViewById(R.id.session_cell_expand);
            if (imageView == null)
                return;

            imageView.animate().rotationX(180);
            imageView.animate().setDuration(300);
            imageView.animate().start();

            // Sets a short-lived flag on the host. ResetExpandFlag clears it about 20 ms later on
            // this thread's looper.
            host.hasPendingUpdate = true;
            Handler h = new Handler();
            h.postDelayed(new ResetExpandFlag(this), 20);
        }

        super.onGroupExpanded(groupPosition);
    }
}
