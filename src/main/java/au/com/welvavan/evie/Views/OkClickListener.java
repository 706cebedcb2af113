package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * OK on the image notification opens its target.
 */
class OkClickListener implements View.OnClickListener {
    final NotificationDialog dialog;

    OkClickListener(NotificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog decides what acknowledging opens; this only forwards the tap.
        dialog.acknowledge();
    }
}
