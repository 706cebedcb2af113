/*
 * Posted by showNextSlide; each run shows the next header slide, which posts this runnable again.
 */
package au.com.welvavan.evie.SharedUI;

class SlideRunnable implements Runnable {

    final MainMenuFragment menu;

    SlideRunnable(MainMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.showNextSlide();
    }
}
