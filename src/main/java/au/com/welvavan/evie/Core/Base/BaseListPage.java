package au.com.welvavan.evie.Core.Base;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;

/**
 * Page whose content is one full-size list below the header. The list starts with a header row,
 * so item positions are offset by one.
 */
public abstract class BaseListPage extends BasePage {

    public ListView listView;

    @Override
    public void onLayoutCreated(RelativeLayout layout) {
        loadPageData();
        listView = new ListView(getActivity());
        // An empty, unselectable header row. The list then wraps the adapter in a
        // HeaderViewListAdapter, and item positions shift by one.
        listView.addHeaderView(new View(getActivity()), null, false);
        layout.addView(listView, contentParams(RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void refreshPage() {
        reloadData();
    }

    protected void reloadData() {
    }

    /**
     * Replaces the items and redraws the list.
     */
    public void applyData(ArrayList<ContentItem> data) {
        items = data;
        // Because of the header row, the list's adapter is a HeaderViewListAdapter, and the
        // wrapped adapter has to be a BaseAdapter for this cast.
        if (listView != null && listView.getAdapter() != null) {
            ((BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
    }
}
