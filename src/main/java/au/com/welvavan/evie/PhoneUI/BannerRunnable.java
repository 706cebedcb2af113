/*
 * Posted on MenuFragment's handler; each run shows the next banner image.
 */
package au.com.welvavan.evie.PhoneUI;

class BannerRunnable implements Runnable {
    final MenuFragment owner;

    BannerRunnable(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showNextBanner();
    }
}
