package au.com.welvavan.evie.Views;

/**
 * After a drag ends, brings the image back within bounds and turns touch on again.
 */
class ResetMatrixRunnable implements Runnable {
    final FancyImageView owner;

    ResetMatrixRunnable(FancyImageView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // All the bounds and touch work is done in snapToBounds.
        owner.snapToBounds();
    }
}
