/*
 * Handles taps on the actions button shown outside project mode by opening the page's info dialog.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class HelpClickListener implements View.OnClickListener {
    final MenuPage page;

    HelpClickListener(MenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.showInfoDialog();
    }
}
