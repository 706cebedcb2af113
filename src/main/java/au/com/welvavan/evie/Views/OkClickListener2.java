package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * OK on the text notification opens its target.
 */
class OkClickListener2 implements View.OnClickListener {
    final NotificationDialog dialog;

    OkClickListener2(NotificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.acknowledge();
    }
}
