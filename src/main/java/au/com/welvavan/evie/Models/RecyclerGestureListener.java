/*
 * Gesture callbacks behind RecyclerItemClickListener's detector. A single tap is only marked as
 * handled so the touch listener fires the click, while a long press is sent straight to the item
 * listener.
 */
package au.com.welvavan.evie.Models;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class RecyclerGestureListener extends GestureDetector.SimpleOnGestureListener {

    final RecyclerItemClickListener outer;

    final RecyclerView recyclerView;

    final OnRecyclerItemEventListener listener;

    RecyclerGestureListener(RecyclerItemClickListener outer, RecyclerView recyclerView, OnRecyclerItemEventListener listener) {
        this.outer = outer;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Returning true makes GestureDetector.onTouchEvent return true for the tap's up event,
        // which is what RecyclerItemClickListener waits for.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

        if (child != null && listener != null) {
            listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child), e);
        }
    }
}
