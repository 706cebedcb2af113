package au.com.welvavan.evie.Models;

/**
 * Swipe gestures on a page.
 */
public interface PageListener {
    /**
     * One callback per swipe direction; implementations can leave unused ones empty.
     */
    void onSwipeRight();

    void onSwipeLeft();

    void onSwipeDown();

    void onSwipeUp();
}
