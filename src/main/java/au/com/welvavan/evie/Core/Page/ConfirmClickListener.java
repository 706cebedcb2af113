/*
 * Handles taps on the sign-out button by asking for confirmation first rather than signing out at
 * once.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final MenuPage page;

    ConfirmClickListener(MenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.showConfirmDialog();
    }
}
