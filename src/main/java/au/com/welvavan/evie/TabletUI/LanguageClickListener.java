/*
 * Click handler that asks the menu fragment's navigator to open the setting keyed KEY_LANGUAGE.
 */
package au.com.welvavan.evie.TabletUI;

import android.view.View;

class LanguageClickListener implements View.OnClickListener {
    final TabletMenuFragment s ;
    
    LanguageClickListener(TabletMenuFragment p) {
        this.s = p ;
    }

    @Override
    public void onClick(View view) {
        this.s.getNavigator().openSetting("KEY_LANGUAGE") ;
    }
}
