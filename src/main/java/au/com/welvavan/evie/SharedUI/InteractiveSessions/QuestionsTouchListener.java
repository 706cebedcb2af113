/*
 * Freezes the question list while the activity's send is pending; returning true consumes each
 * touch event, so the list cannot scroll or be tapped then.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.MotionEvent;
import android.view.View;

/**
 * Holds the question list still while a re-sort animates.
 */
class QuestionsTouchListener implements View.OnTouchListener {
    final InteractiveSessionActivity activity;

    QuestionsTouchListener(InteractiveSessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.sendPending;
    }
}
