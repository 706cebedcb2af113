/*
 * Turns fling gestures into swipe callbacks on a PageListener. A fling is classed as horizontal or
 * vertical by its larger travel, then needs at least 100 for both speed and distance along that
 * axis.
 */
package au.com.welvavan.evie.Models;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeListener extends GestureDetector.SimpleOnGestureListener {

    private final int minVelocity;
    private final int minDistance;
    final PageListener swipeHandler;

    public SwipeListener(PageListener swipeCallback) {
        swipeHandler = swipeCallback;
        minVelocity = 100;
        minDistance = 100;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture; otherwise GestureDetector does not go on to report
        // the fling.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        try {
            float distX = e2.getX() - e1.getX();
            float distY = e2.getY() - e1.getY();
            // Worked example: distX -150, distY 40 and velocityX -300 pass both thresholds and
            // call onSwipeLeft; a 60-pixel drag reports nothing. Vertical distance must exceed
            // 100, while horizontal distance may equal it.
            if (Math.abs(distX) > Math.abs(distY)) {
                if (Math.abs(velocityX) >= minVelocity && Math.abs(distX) >= minDistance) {
                    if (distX > 0) {
                        swipeHandler.onSwipeRight();
                    } else {
                        swipeHandler.onSwipeLeft();
                    }
                    result = true;
                }
            } else if (Math.abs(velocityY) >= minVelocity && Math.abs(distY) > minDistance) {
                if (distY > 0) {
                    swipeHandler.onSwipeDown();
                } else {
                    swipeHandler.onSwipeUp();
                }
                result = true;
            }
        } catch (Exception ex) {
            // just suppress it
        }
        return result;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }

}
