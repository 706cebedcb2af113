/*
 * Clears the activity's sendPending flag; the sort spinner listener sets that flag and schedules
 * this runnable 450 ms later.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

class ClearSortRunnable implements Runnable {
    final SortSpinnerListener listener;

    ClearSortRunnable(SortSpinnerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.sendPending = false;
    }
}
