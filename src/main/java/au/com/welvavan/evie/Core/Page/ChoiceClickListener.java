/*
 * Handles taps on the sign-in button, shown to project accounts without a valid delegate, by
 * opening the choice dialog.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class ChoiceClickListener implements View.OnClickListener {
    final MenuPage page;

    ChoiceClickListener(MenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.showChoiceDialog();
    }
}
