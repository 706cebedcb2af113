/*
 * Handles taps on the actions button shown to project accounts with a valid delegate by opening
 * the page's info dialog.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class BadgeClickListener implements View.OnClickListener {
    final MenuPage page;

    BadgeClickListener(MenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.showInfoDialog();
    }
}
