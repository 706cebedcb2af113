/*
 * Captures the owner and item when the row is built; a click passes the item's template and module
 * ids to the owner's handleAction with no extra data.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Core.Base.ActionHandler;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;

/**
 * Opens the tapped row's item through the page that shows it.
 */
class ItemOpenClickListener implements View.OnClickListener {
    final ActionHandler owner;
    final ContentItem item;

    ItemOpenClickListener(ActionHandler owner, ContentItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        owner.handleAction(item.getTemplateId(), item.getModuleId(), (Object) null);
    }
}
