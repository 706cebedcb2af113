/*
 * Pages the schedule with one ExpandableListView per page, each backed by its own
 * SessionExpandableAdapter. Every page builds its list when the pager asks for it, restores or
 * sets its expanded groups from host.checkedKeys, and is tracked in a list so notifyAdapters can
 * refresh only the pages that are alive. checkedKeys uses two kinds of keys: "page" marks that a
 * page has been set up, and "page,group" stores whether that group is open. The same keys are
 * written by the adapters' expand and collapse callbacks.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;

import java.util.ArrayList;
import java.util.Locale;

public class SessionPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Always at least 1. A count of 0 is raised to 1 so the pager still shows one page.
     */
    private int pageCount = 1;
    private ArrayList<ExpandableCellAdapter> adapters;

    final ScheduleFragment host;

    public SessionPagerAdapter(ScheduleFragment host, Context context, int pageCount) {
        super();

        adapters = new ArrayList<>();

        this.host = host;
        this.context = context;
        this.pageCount = pageCount;

        if (this.pageCount == 0)
            this.pageCount = 1;
    }

    /**
     * Expands the group and returns true as soon as one child's "template,module" key is found in
     * host.bookmarkKeys. For example, a child with template 4 and module 17 matches "4,17". Groups
     * that report no children never match.
     */
    private boolean hasRelevantChild(ExpandableListView view, ExpandableCellAdapter adapter, int index) {
        int childCount = adapter.getChildrenCount(index);
        for (int i = 0; i < childCount; ++i) {
            Object child = adapter.getChild(index, i);

            if (child instanceof ContentItem) {
                String key = String.format(Locale.ENGLISH, "%d,%d", ((ContentItem)child).getTemplateId(),
                        ((ContentItem)child).getModuleId());

                if (host.bookmarkKeys.contains(key)) {
                    view.expandGroup(index);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ExpandableListView view = new ExpandableListView(host.getContext());
        // Tags each page list, for example "expandList3" for page 3.
        view.setTag(String.format(Locale.ENGLISH, "expandList%d", position));
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        view.setGroupIndicator(null);

        view.setOnGroupClickListener(new GroupClickListener(this, position));
        view.setOnChildClickListener(new ChildClickListener(this, position));

        // The adapter constructor attaches the scroll listener to this view before the adapter is
        // set.
        ExpandableCellAdapter adapter = new SessionExpandableAdapter(this, host.getActivity(), view, position);
        adapter.listView.setAdapter(adapter);

        // The page key marks that this page's expand state has been set up before
        if (host.checkedKeys.containsKey(String.format(Locale.ENGLISH, "%d", position))) {
            // Restores earlier state: only groups saved as true are expanded. Groups with no key
            // stay collapsed.
            for (int i = 0; i < adapter.getGroupCount(); ++i) {
                String key = String.format(Locale.ENGLISH, "%d,%d", position, i);
                if (host.checkedKeys.containsKey(key)) {
                    if (host.checkedKeys.get(key))
                        view.expandGroup(i);
                }
            }
        } else {
            // Marks the page as set up, so later rebuilds take the restore branch.
            host.checkedKeys.put(String.format(Locale.ENGLISH, "%d", position), true);

            // OPEN expands every group. RELEVANT expands only groups with a bookmarked child and
            // records false for the rest. Any other state leaves all groups collapsed and writes
            // no group keys.
            if (host.expandState == ExpandState.OPEN) {
                for (int i = 0; i < adapter.getGroupCount(); ++i) {
                    host.checkedKeys.put(String.format(Locale.ENGLISH, "%d,%d", position, i), true);
                    view.expandGroup(i);
                }
            } else if (host.expandState == ExpandState.RELEVANT) {
                for (int i = 0; i < adapter.getGroupCount(); ++i) {
                    if (hasRelevantChild(view, adapter, i)) {
                        host.checkedKeys.put(String.format(Locale.ENGLISH, "%d,%d", position, i), true);
                    } else {
                        host.checkedKeys.put(String.format(Locale.ENGLISH, "%d,%d", position, i), false);
                    }
                }
            }
        }

        container.addView(view);
        // Tracked so notifyAdapters can reach this page until destroyItem removes it.
        adapters.add(adapter);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);

        // If the object is not an ExpandableListView with an ExpandableCellAdapter, the cast
        // throws. The error is only logged, after the view has already been removed.
        try {
            ExpandableCellAdapter adapter = (ExpandableCellAdapter)((ExpandableListView)object).getExpandableListAdapter();
            adapters.remove(adapter);
        } catch (Exception ex) {
            EvieLog.logMessage(ex.getMessage());
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so the view acts as its own key.
        return view == o;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return host.settings.getString(host.filteredGroups.get(position), 1);
    }

    /**
     * Refreshes only the adapters of pages that currently exist. Destroyed pages are rebuilt from
     * host state when they return.
     */
    public void notifyAdapters() {
        for (int i = 0; i < adapters.size(); ++i) {
            adapters.get(i).notifyDataSetChanged();
        }
    }
}
