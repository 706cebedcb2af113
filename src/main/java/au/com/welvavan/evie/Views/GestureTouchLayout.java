/*
 * A scrolling web view that also passes every touch to a gesture detector driven by
 * SwipeGestureListener, and keeps the PageListener it was given in model.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import au.com.welvavan.evie.Models.PageListener;

public class GestureTouchLayout extends ScrollingWebView {

    private final int minDistance = 100;
    private final int minVelocity = 100;

    GestureDetector.SimpleOnGestureListener gestureListener = new SwipeGestureListener(this);
    GestureDetector detector = new GestureDetector(getContext(), gestureListener);
    PageListener model;

    public GestureTouchLayout(Context context, PageListener model) {
        super(context);
        this.model = model;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // The web view handles the touch first so scrolling keeps working; the returned value is
        // only whether the detector consumed it.
        super.onTouchEvent(ev);

        if (detector.onTouchEvent(ev)) {
            return true;
        } else {
            return false;
        }
    }

}
