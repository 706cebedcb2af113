package au.com.welvavan.evie.Core.Page;

/**
 * Redraws the section list on the main thread once the background load is done.
 */
class ListRefreshRunnable implements Runnable {
    final DataLoadRunnable runnable;
    final boolean update;

    ListRefreshRunnable(DataLoadRunnable runnable, boolean update) {
        this.runnable = runnable;
        this.update = update;
    }

    @Override
    public void run() {
        // Must be posted to the main thread, since refreshing touches the list views.
        runnable.fragment.refreshList(update);
    }
}
