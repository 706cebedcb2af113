/*
 * Classifies a fling as a swipe in one of four directions and reports it to the host layout's
 * model.
 */
package au.com.welvavan.evie.Views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    final GestureTouchLayout host;

    SwipeGestureListener(GestureTouchLayout parent) {
        host = parent;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true from onDown claims the gesture; the detector only delivers onFling for
        // gestures whose down event was consumed.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // The larger displacement picks the axis. The fling also needs a speed of at least 100
            // and a distance of at least 100 pixels on that axis (vertically it must be more than
            // 100), so dx 150 and dy 40 at 300 px/s is a right swipe.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(velocityX) >= 100.0F && Math.abs(diffX) >= 100.0F) {
                    if (diffX > 0) {
                        // Right
                        host.model.onSwipeRight();
                    } else {
                        // Left
                        host.model.onSwipeLeft();
                    }
                }
            } else {
                if (Math.abs(velocityY) >= 100.0F
                    && Math.abs(diffY) > 100.0F) {
                    if (diffY > 0) {
                        // Bottom
                        host.model.onSwipeDown();
                    } else {
                        //Top
                        host.model.onSwipeUp();
                    }
                }
            }
        } catch (Exception exception) {
        }
        return true;
    }
}
