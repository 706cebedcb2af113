/*
 * One-shot pre-draw hook: it unregisters itself, sizes the strip inside the cell to the cell's
 * measured height, and paints the strip with the fragment's headerColor.
 */
package au.com.welvavan.evie.Views.TableCells;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import au.com.welvavan.evie.Core.Page.ScheduleFragment;
import au.com.welvavan.rodean.R;

/**
 * Once a grouped session cell is measured, stretches its concurrent-session strip to the cell's
 * height in the schedule's theme colour.
 */
class CellPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final View cellView;
    final ScheduleFragment fragment;

    CellPreDrawListener(View cellView, ScheduleFragment fragment) {
        this.cellView = cellView;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so it runs once per registration; left registered, it would run before
        // every frame.
        cellView.getViewTreeObserver().removeOnPreDrawListener(this);
        View strip = cellView.findViewById(R.id.concurrent_session_strip);
        // The colour is applied only when the height changes, and a cell without a strip or strip
        // params is left untouched.
        if (strip != null && strip.getLayoutParams() != null && strip.getLayoutParams().height != cellView.getHeight()) {
            ViewGroup.LayoutParams params = strip.getLayoutParams();
            params.height = cellView.getHeight();
            strip.setLayoutParams(params);
            strip.setBackgroundColor(fragment.headerColor);
        }
        // Returning true lets this frame draw.
        return true;
    }
}
