/*
 * Click handler that asks the menu fragment's navigator to open the setting keyed
 * KEY_SELECT_PROJECT from the settings bar.
 */
package au.com.welvavan.evie.TabletUI;

import android.view.View;

class SelectProjectClickListener  implements View.OnClickListener {
    final TabletMenuFragment s ;
    
    SelectProjectClickListener(TabletMenuFragment p) {
        this.s = p ;
    }

    @Override
    public void onClick(View view) {
        this.s.getNavigator().openSetting("KEY_SELECT_PROJECT") ;
    }
}
