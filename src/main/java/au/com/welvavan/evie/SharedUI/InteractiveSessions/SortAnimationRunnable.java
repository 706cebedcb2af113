package au.com.welvavan.evie.SharedUI.InteractiveSessions;

/**
 * Re-sorts the questions once the rows have faded out; count rows fade back in.
 */
class SortAnimationRunnable implements Runnable {
    final SortSpinnerListener listener;
    final int count;

    SortAnimationRunnable(SortSpinnerListener listener, int count) {
        this.listener = listener;
        this.count = count;
    }

    @Override
    public void run() {
        // Runs the scroll-in step directly on this thread instead of posting it.
        new ScrollInRunnable(this).run();
    }
}
