/*
 * Clears the host's hasPendingUpdate flag when run. ExpandableCellAdapter posts it shortly after
 * expanding a group.
 */
package au.com.welvavan.evie.Core.Page;

class ResetExpandFlag implements Runnable {
    final ExpandableCellAdapter adapter;

    ResetExpandFlag(ExpandableCellAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        this.adapter.host.hasPendingUpdate = false;
    }
}
