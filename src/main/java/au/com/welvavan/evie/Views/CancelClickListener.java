package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * Cancel on the image notification closes it without opening the target.
 */
class CancelClickListener implements View.OnClickListener {
    final NotificationDialog dialog;

    CancelClickListener(NotificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismisses only; the notification's target is not opened.
        dialog.dismiss();
    }
}
