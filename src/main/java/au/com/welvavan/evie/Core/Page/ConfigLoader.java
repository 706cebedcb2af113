/*
 * Runs an item-state sync through the superclass with the given context, id map and pId;
 * onComplete then reloads owner.itemStates, so those states are current only after completion.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import au.com.welvavan.evie.Models.ModuleData.ItemStateStore;
import au.com.welvavan.evie.Models.network.ItemStateSyncTask;

import java.util.HashMap;

/**
 * Item-state sync that, once done, refreshes the fragment's item states for type 22.
 */
class ConfigLoader extends ItemStateSyncTask {
    final ScheduleFragment owner;

    ConfigLoader(ScheduleFragment fragment, Context ctx, HashMap cIds, int pId) {
        super(ctx, cIds, pId);
        owner = fragment;
    }

    @Override
    public void onComplete()
    {
        owner.itemStates = ItemStateStore.getStates(owner.getContext(), 22);
    }
}
