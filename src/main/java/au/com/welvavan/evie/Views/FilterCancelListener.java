/*
 * Throws away unconfirmed changes when the filter is cancelled by copying back the saved selection
 * and row states.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * Cancel restores the selection and row states saved when the filter was shown, then closes it.
 */
class FilterCancelListener implements View.OnClickListener {
    final CategoryFilterDialog dialog;
    final CategoryAdapter adapter;

    FilterCancelListener(CategoryFilterDialog dialog, CategoryAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // A fresh copy, so later edits leave the saved list intact.
        dialog.selectedCategories = new java.util.ArrayList<>(dialog.savedSelection);
        // Rows are matched by index against the saved visibleRows; rows beyond the shorter list
        // keep their current state.
        for (int i = 0; i < dialog.rows.size() && i < dialog.visibleRows.size(); i++) {
            dialog.rows.get(i).state = dialog.visibleRows.get(i).state;
            dialog.rows.get(i).expanded = dialog.visibleRows.get(i).expanded;
        }
        adapter.notifyDataSetChanged();
        dialog.cancel();
    }
}
