/*
 * Click handler for the settings bar's cancel icon, which toggles the bar shut while it is shown.
 */
package au.com.welvavan.evie.TabletUI;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final TabletMenuFragment s ;
    
    CancelClickListener(TabletMenuFragment p) {
        this.s = p ;
    }

    @Override
    public void onClick(View view) {
        this.s.toggleSettings() ;
    }
    
}
