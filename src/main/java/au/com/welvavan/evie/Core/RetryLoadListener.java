/*
 * Handles the result of syncing an item for an ItemPageLoader. A failure reports an error.
 * Completion cancels first, then either reports the page loaded or moves to the position stored in
 * the page config.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.network.ItemSyncTask;

class RetryLoadListener extends ItemSyncTask {

    final ItemPageLoader loader;

    RetryLoadListener(ItemPageLoader itemPageLoader, Context context, ContentItem contentitem) {
        super(context, contentitem);
        loader = itemPageLoader;
    }

    @Override
    public void onFailed()
    {
    	loader.callback.onError();
    }

    @Override
    public void onComplete(boolean modified)
    {
    	loader.callback.onCancel();

    	AppConfig settings = AppConfig.getInstance(loader.context);
    	boolean pageLocked = settings.getPageBoolean(loader.pageId, 2);
        // Same as modified != pageLocked; e.g. modified on an unlocked page counts as loaded,
        // while modified on a locked page moves to the configured position.
        if (modified ? !pageLocked : pageLocked)
        {
        	loader.callback.onPageLoaded();

        } else
        {
            int y = settings.getPageInt(loader.pageId, 131);
            int m = settings.getPageInt(loader.pageId, 132);
            loader.callback.onPositionChanged(y, m);
        }
    }
}
