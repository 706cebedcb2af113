/*
 * When run, fills the owning DatedListFragment's listView with a PageListAdapter over its entries.
 * It returns at once if the fragment has no activity. With zero entries it also shows the no-data
 * empty state, yet still sets the adapter.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.ViewGroup;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.rodean.R;

class AdapterSetupRunnable implements Runnable {
    final DatedListFragment owner;

    AdapterSetupRunnable(DatedListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run()
    {
        if (owner.getActivity() == null) return;

        if (owner.entries.size() == 0) {
            owner.showEmptyState((ViewGroup) owner.emptyContainer,
                    AppConfig.getInstance(owner.getContext()).getModuleString(EvieLog.NO_DATA_MESSAGE),
                    R.drawable.no_data);
        }

        owner.listView.setAdapter(new PageListAdapter(owner));
    }
}
