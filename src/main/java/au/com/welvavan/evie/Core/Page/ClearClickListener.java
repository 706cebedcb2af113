/*
 * Resets every filter: deselects all filter tiles, zeroes filterFlags, reruns filterItems with
 * null id lists and empty search text, then collapses the filter banner.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final ScheduleFragment owner;

    ClearClickListener(ScheduleFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        for (BookmarkCell item : owner.filterTiles) {
            item.deselect();
        }
        owner.filterFlags = 0;
        owner.filterItems(null, null, null, null, "");
        owner.collapseFilterBanner();
    }
}
