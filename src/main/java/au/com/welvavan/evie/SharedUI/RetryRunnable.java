package au.com.welvavan.evie.SharedUI;

/**
 * Tries to show the current step again after its image ran out of memory.
 */
class RetryRunnable implements Runnable {
    final WayfindingActivity activity;

    RetryRunnable(WayfindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Calls showStep again; no limit on retries is kept here.
        activity.showStep();
    }
}
