/*
 * Click handler for the language row, which is wired only when that feature is on; it opens the
 * KEY_LANGUAGE setting.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class LanguageClickListener implements View.OnClickListener {
    final MenuFragment owner;

    LanguageClickListener(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.getNavigator().openSetting("KEY_LANGUAGE");
    }
}
