/*
 * Turns touches on a RecyclerView into item callbacks by feeding intercepted events to a
 * GestureDetector. Clicks are reported here when the detector signals a single tap; long presses
 * are reported by RecyclerGestureListener.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnRecyclerItemEventListener mListener;

    private GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnRecyclerItemEventListener listener) {
        mListener = listener;

        mGestureDetector = new GestureDetector(context, new RecyclerGestureListener(this, recyclerView, listener));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());

        // The detector only receives events that land on a child while a listener is set, because
        // the && chain stops before onTouchEvent otherwise.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView), e);
        }

        // Never intercepts, so scrolling and the child views still receive the touch.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {}

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
}
