/*
 * Handles taps on the actions button for project accounts without a valid delegate by opening the
 * info dialog.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class InfoClickListener implements View.OnClickListener {
    final MenuPage page;

    InfoClickListener(MenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.showInfoDialog();
    }
}
