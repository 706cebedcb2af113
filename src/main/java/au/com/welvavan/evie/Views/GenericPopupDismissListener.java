/*
 * Closes the GenericPopupDialog it belongs to when its view is clicked, without opening anything.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

class GenericPopupDismissListener implements View.OnClickListener {

    final GenericPopupDialog dialog;

    GenericPopupDismissListener(GenericPopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();

    }
}
