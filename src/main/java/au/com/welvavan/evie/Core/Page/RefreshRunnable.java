/*
 * When run, asks the owner of the wrapped EntriesCallback to reload its entries.
 */
package au.com.welvavan.evie.Core.Page;

class RefreshRunnable implements Runnable {
    final EntriesCallback owner;

    RefreshRunnable(EntriesCallback callback) {
        owner = callback;
    }

    @Override
    public void run()
    {
        owner.owner.reloadEntries();
    }
}
