/*
 * Reacts when a bookmark icon in a schedule cell is ready, and keeps the host's bookmarkedIds list
 * in line with the state that updateBookmarkIcon reports. After updating the list it always calls
 * toggleBookmark for the same item.
 */
package au.com.welvavan.evie.Core.Page;

import android.widget.ImageView;

import au.com.welvavan.evie.Models.ImageReadyListener;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.rodean.R;

class BookmarkCallback implements ImageReadyListener {
    final ExpandableCellAdapter adapter;
    final ContentItem group;

    BookmarkCallback(ExpandableCellAdapter adapter, ContentItem group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onImageReady(ImageView view) {
        // A true result adds the module id, checked first so it is never stored twice. A false
        // result removes it only when present.
        if (adapter.host.updateBookmarkIcon(view, group, adapter.host.highlightColor,
                adapter.host.getResources().getColor(R.color.schedule_dark_grey))) {
            if (!adapter.host.bookmarkedIds.contains(group.getModuleId()))
                adapter.host.bookmarkedIds.add(group.getModuleId());
        } else if (adapter.host.bookmarkedIds.contains(group.getModuleId())) {
            adapter.host.bookmarkedIds.remove(group.getModuleId());
        }

        // This runs after the list update on both paths, so toggleBookmark sees the list already
        // changed.
        adapter.host.toggleBookmark(group);
    }
}
