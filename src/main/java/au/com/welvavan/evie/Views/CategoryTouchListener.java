/*
 * Turns a tap on a category row into one of two actions and then refreshes every item. A tap on
 * the tagged arrow toggles the row's expanded flag; any other tap selects or deselects the row.
 */
package au.com.welvavan.evie.Views;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.OnRecyclerItemEventListener;

class CategoryTouchListener implements OnRecyclerItemEventListener {

    final CategoryFilterDialog dialog;
    final CategoryAdapter adapter;

    CategoryTouchListener(CategoryFilterDialog dialog, CategoryAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(View view, int position, MotionEvent event) {
        // Requires the row root to be a RelativeLayout and checks only its direct children.
        RelativeLayout rl = (RelativeLayout) view;
        int n = rl.getChildCount();

        boolean collapseClick = false;

        for (int i = 0; i < n; i++) {
            View v = rl.getChildAt(i);

            int[] out = new int[2];
            v.getLocationOnScreen(out);
            if (i == 0) {
                EvieLog.logMessage(String.valueOf(out[0]));
            }

            // Only the x axis is tested. A tap counts for a child when it is no further right than
            // the child's left edge plus 1.2 times its width, e.g. 40 + 50 × 1.2 = 100.
            if (event.getRawX() <= out[0] + v.getWidth() * 1.2f) {
                if (v.getTag() != null && v.getTag().equals("collapse")) {
                    dialog.rows.get(position).expanded = !dialog.rows.get(position).expanded;
                    collapseClick = true;
                    break;
                }
            }
        }

        if (!collapseClick) {
            // Unselected rows get selected; partial and selected rows get deselected.
            if (dialog.rows.get(position).state == SelectionState.UNSELECTED) {
                dialog.rows.get(position).select();
            } else {
                dialog.rows.get(position).deselect();
            }
        }

        // Full refresh, since one tap can change ancestors, descendants and whether other rows are
        // hidden.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick(View view, int position, MotionEvent event) {

    }

}
