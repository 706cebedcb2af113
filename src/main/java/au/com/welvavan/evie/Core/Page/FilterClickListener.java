/*
 * Applies the filter page's choices. It first runs backListener with the same view, then expands
 * the banner if any id is checked, search text exists or filterFlags is non-zero, otherwise
 * collapses it. Finally it filters by the four id lists and the search text.
 */
package au.com.welvavan.evie.Core.Page;

import android.text.TextUtils;
import android.view.View;

class FilterClickListener implements View.OnClickListener {
    final ScheduleFragment owner;

    FilterClickListener(ScheduleFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.backListener.onClick(view);

        if (owner.checkedIds.size() > 0 || !TextUtils.isEmpty(owner.searchEdit.getText().toString()) || owner.filterFlags != 0) {
            owner.expandFilterBanner();
        } else {
            owner.collapseFilterBanner();
        }
        owner.filterItems(owner.priceIds, owner.roomIds, owner.statusIds, owner.typeIds, owner.searchEdit.getText().toString());
    }
}
