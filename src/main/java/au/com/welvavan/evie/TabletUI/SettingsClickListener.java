/*
 * Click handler for the gear icon, where each tap flips the settings bar between shown and hidden.
 */
package au.com.welvavan.evie.TabletUI;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {

    final TabletMenuFragment s ;
    
    SettingsClickListener(TabletMenuFragment p) {
        this.s = p ;
    }

    @Override
    public void onClick(View view) {
        this.s.toggleSettings() ;
    }
    
}
