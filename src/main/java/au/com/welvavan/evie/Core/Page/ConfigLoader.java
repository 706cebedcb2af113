package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import au.com.welvavan.evie.Models.Entities.ItemStateStore;
import au.com.welvavan.evie.Models.Loading.ModuleLoader;

import java.util.HashMap;

/**
 * Module loader that, once loaded, refreshes the fragment's item states for type 22.
 */
class ConfigLoader extends ModuleLoader {
    final ScheduleFragment owner;

    ConfigLoader(ScheduleFragment fragment, Context ctx, HashMap cIds, int pId) {
        super(ctx, cIds, pId);
        owner = fragment;
    }

    @Override
    public void onLoaded()
    {
        owner.itemStates = ItemStateStore.load(owner.o(), 22);
    }
}
