/*
 * Shows the module's items as a list. onLayoutCreated queries them in sorted order and shows no
 * content when there are none. Otherwise it wires up a ListItemAdapter and a
 * ListItemClickListener2, both of which read this page's fields. reloadData feeds the item catalog
 * through applyData.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import au.com.welvavan.evie.Core.Base.BaseListPage;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ModuleLoader;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.ItemCatalog;

public class ListViewPage extends BaseListPage {

    /**
     * Row padding in pixels, 8dp and 16dp, read by the adapter's getView for each row.
     */
    int smallSpacing;
    int largeSpacing;
    AppConfig localizer;
    ImageLoader imageLoader;

    @Override
    public void onLayoutCreated(RelativeLayout inflatedLayout) {
        super.onLayoutCreated(inflatedLayout);
        int listId = moduleId;
        localizer = AppConfig.getInstance(this.getActivity());
        this.items = ModuleLoader.queryModulesSorted(this.getActivity(), listId);

        if(this.items == null || this.items.size() == 0) {
            this.showNoContent((ViewGroup)inflatedLayout);
            return;
        }

        this.smallSpacing = AppUtils.dpToPx(8, this.getActivity());
        this.largeSpacing = AppUtils.dpToPx(16, this.getActivity());

        // The spacing and localizer are set before the adapter is attached, because the adapter
        // reads them for every row it draws.
        this.listView.setAdapter(new ListItemAdapter(this));
        this.listView.setOnItemClickListener(new ListItemClickListener2(this));

        this.imageLoader = new ImageLoader(this.getActivity(), true);
        this.imageLoader.fadeEnabled = false;
    }

    @Override
    protected void reloadData() {
        applyData(ItemCatalog.load(this.getActivity(), moduleId));
    }
}
