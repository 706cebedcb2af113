/*
 * Receives taps and long presses on a RecyclerView child, with its adapter position and the
 * triggering event.
 */
package au.com.welvavan.evie.Models;

import android.view.MotionEvent;
import android.view.View;

public interface OnRecyclerItemEventListener {
    void onItemClick(View childView, int position, MotionEvent e);
    void onItemLongClick(View childView, int position, MotionEvent e);
}
