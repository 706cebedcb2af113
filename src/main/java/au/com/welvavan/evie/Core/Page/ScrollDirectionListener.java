/*
 * Detects scroll direction for one adapter's list by comparing the first visible position with the
 * value saved on the previous callback. Only a change in that position produces a call to
 * onScrollDirectionChanged.
 */
package au.com.welvavan.evie.Core.Page;

import android.widget.AbsListView;

class ScrollDirectionListener implements AbsListView.OnScrollListener {
    final ExpandableCellAdapter adapter;
    final ScheduleFragment host;

    ScrollDirectionListener(ExpandableCellAdapter adapter, ScheduleFragment host) {
        this.adapter = adapter;
        this.host = host;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Callbacks from any other list are ignored.
        if (view.getId() == adapter.listView.getId()) {
            final int currentFirstVisibleItem = adapter.listView.getFirstVisiblePosition();

            // A higher first position means the list moved down. For example, going from 3 to 4
            // calls with true and going from 4 to 3 calls with false. An equal position makes no
            // call.
            if (currentFirstVisibleItem > adapter.lastFirstVisible) {
                adapter.onScrollDirectionChanged(true);
            } else if (currentFirstVisibleItem < adapter.lastFirstVisible) {
                adapter.onScrollDirectionChanged(false);
            }

            // Saved on every callback, so the next comparison is against this one.
            adapter.lastFirstVisible = currentFirstVisibleItem;
        }
    }
}
