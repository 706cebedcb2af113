/*
 * Clears the filter by deselecting the dialog's all row and redrawing the list through the
 * adapter; it neither applies the change nor closes the dialog.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * Clears every category of the filter.
 */
class ClearFiltersListener implements View.OnClickListener {
    final CategoryFilterDialog dialog;
    final CategoryAdapter adapter;

    ClearFiltersListener(CategoryFilterDialog dialog, CategoryAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        dialog.allRow.deselect();
        adapter.notifyDataSetChanged();
    }
}
