package au.com.welvavan.evie.SharedUI;

/**
 * Lets the user touch the new step's image once it has settled, while the screen is still shown.
 */
class StepAdvanceRunnable implements Runnable {
    final WayfindingActivity activity;

    StepAdvanceRunnable(WayfindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipped when the screen is no longer active, so a late run changes nothing.
        if (activity.active)
            activity.image.enableTouch();
    }
}
