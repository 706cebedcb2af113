package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * Cancel on the text notification closes it without opening the target.
 */
class CancelClickListener2 implements View.OnClickListener {
    final NotificationDialog dialog;

    CancelClickListener2(NotificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
