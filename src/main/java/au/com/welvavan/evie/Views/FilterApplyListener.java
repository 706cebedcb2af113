/*
 * Passes the dialog's current category selection to its apply handler, then dismisses it, so the
 * handler sees the selection as it stood on the tap.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * Applies the chosen categories and closes the filter.
 */
class FilterApplyListener implements View.OnClickListener {
    final CategoryFilterDialog dialog;

    FilterApplyListener(CategoryFilterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.onApply(dialog.selectedCategories);
        dialog.dismiss();
    }
}
