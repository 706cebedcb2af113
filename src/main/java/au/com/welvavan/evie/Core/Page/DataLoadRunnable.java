/*
 * Loads the section list for a SessionListFragment off the UI thread, then posts a
 * ListRefreshRunnable to the main looper. The posted runnable gets a flag saying whether this was
 * a reload of existing data.
 */
package au.com.welvavan.evie.Core.Page;

import android.os.Handler;
import android.os.Looper;

import au.com.welvavan.evie.Models.ModuleLoader;

class DataLoadRunnable implements Runnable {
    final SessionListFragment fragment;

    DataLoadRunnable(SessionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // If items are already present, this is a reload rather than the first load. That flag is
        // passed to the refresh.
        boolean update = (fragment.items != null);
        if (update) {
            try {
                Thread.sleep(200);
            } catch (Exception ignored) {}
        }

        // Runs on the worker thread. The field is assigned before the UI post, so the posted
        // refresh sees the new list.
        fragment.items = ModuleLoader.loadSections(fragment.getActivity());

        // The handler is bound to the main looper, because views must be touched on the UI thread
        // rather than on this worker.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new ListRefreshRunnable(this, update));
    }
}
