/*
 * Syncs the stored item states for a template in the background. Once the sync is done, it pushes
 * the refreshed states to the page adapter and to each list currently inside the pager.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.HashMap;

import au.com.welvavan.evie.Core.EntryListAdapter;
import au.com.welvavan.evie.Models.ModuleData.ItemState;
import au.com.welvavan.evie.Models.ModuleData.ItemStateStore;
import au.com.welvavan.evie.Models.network.ItemStateSyncTask;

class LoadPagesTask extends ItemStateSyncTask {
    final DatePageFragment owner;
    LoadPagesTask(DatePageFragment owner, Context context, HashMap<Integer, ItemState> currentConfig, int cmsId)
    {
        super(context, currentConfig, cmsId);
        this.owner = owner;
    }

    @Override
    public void onComplete()
    {
        try {
            // States are re-read from the store after the sync rather than reused from the
            // constructor.
            owner.pageMap = ItemStateStore.getStates(owner.getActivity(), owner.template.templateId);
            owner.pageAdapter.setPageConfigs(owner.pageMap);
            for (int i = 0; i < owner.pager.getChildCount(); i++) {
                // Each pager child is taken to be a ListView whose header-wrapping adapter holds
                // an EntryListAdapter; any exception silently stops the remaining updates.
                EntryListAdapter adapter = (EntryListAdapter)(((HeaderViewListAdapter)((ListView) owner.pager.getChildAt(i)).getAdapter()).getWrappedAdapter());
                adapter.setItemStates(owner.pageMap);
            }

        } catch (Exception e) {}
    }
}
