package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;

/**
 * Syncs one content item of a page for PagedLoader and reports the outcome to its callback.
 */
class ItemPageLoader {
    final Context context;
    final PagerController callback;
    final ContentItem item;
    final int pageId;

    ItemPageLoader(Context context, ContentItem page, ContentItem item, PagerController callback) {
        this.context = context;
        this.item = item;
        this.callback = callback;
        this.pageId = page.getTemplateId();
    }

    void load() {
        new RetryLoadListener(this, context, item).execute();
    }

    void onCancel() {
        callback.onCancel();
    }

    void onPositionChanged(int y, int m) {
        callback.onPositionChanged(y, m);
    }
}
