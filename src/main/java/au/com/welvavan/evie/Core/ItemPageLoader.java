package au.com.welvavan.evie.Core;

import android.content.Context;
import android.text.TextUtils;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.ItemState;
import au.com.welvavan.evie.Models.ModuleData.ItemStateStore;
import au.com.welvavan.evie.Views.LoginDialog;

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
        // Only the page's template id is kept, not the page item itself.
        this.pageId = page.getTemplateId();
    }

    void load() {
        // A notice item carrying a passcode keeps the page closed until its code is entered once.
        ItemState state = ItemStateStore.getState(context, item);
        // Template 216 with a non-empty string 2 is the passcode notice. Once state.accepted is
        // set, later loads skip the dialog and sync straight away.
        if (item.getTemplateId() == 216 && !TextUtils.isEmpty(AppConfig.getInstance(context).getString(item, 2)) && !state.accepted) {
            LoginDialog dialog = new LoginDialog(context, 5, item);
            dialog.setListener(new ConfirmDialogListener(this, state));
            dialog.show();
            // No sync starts here. Whether loading goes on is left to the dialog's listener, which
            // gets the item's state.
            return;
        }
        new RetryLoadListener(this, context, item).execute();
    }

    void onCancel() {
        callback.onCancel();
    }

    void onPositionChanged(int y, int m) {
        callback.onPositionChanged(y, m);
    }
}
