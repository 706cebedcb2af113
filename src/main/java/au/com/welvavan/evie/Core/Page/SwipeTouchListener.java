package au.com.welvavan.evie.Core.Page;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds a view's touches to a gesture detector and leaves them to the view as well.
 */
class SwipeTouchListener implements View.OnTouchListener {
    final GestureDetector detector;

    SwipeTouchListener(GestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning false leaves the touch to the view as well, so taps and scrolls keep working
        // beside swipe detection.
        return false;
    }
}
