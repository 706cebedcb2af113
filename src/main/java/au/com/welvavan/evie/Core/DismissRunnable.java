package au.com.welvavan.evie.Core;

/**
 * Lets taps close the overlay once it has been shown for a moment.
 */
class DismissRunnable implements Runnable {
    final CoreAchievementOverlay overlay;

    DismissRunnable(CoreAchievementOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        // Until this flag is set, taps leave the overlay open.
        overlay.dismissible = true;
    }
}
