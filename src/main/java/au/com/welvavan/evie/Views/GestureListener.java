package au.com.welvavan.evie.Views;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double-tap zooms in at the tapped point, or back out. Other gestures are left to the view.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final FancyImageView owner;

    GestureListener(FancyImageView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        owner.toggleZoomAt(e.getX(), e.getY());
        // True reports the double tap as handled; the view decides whether to zoom in or out.
        return true;
    }
}
