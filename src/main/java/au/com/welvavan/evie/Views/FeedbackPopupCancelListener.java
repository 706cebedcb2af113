package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * Cancel closes the choice popup without reporting a selection.
 */
class FeedbackPopupCancelListener implements View.OnClickListener {
    final FeedbackPopupDialog dialog;

    FeedbackPopupCancelListener(FeedbackPopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismissing alone leaves the selection callback uncalled.
        dialog.dismiss();
    }
}
