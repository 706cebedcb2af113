/*
 * Click handler that first toggles the settings bar closed and then asks the menu fragment to
 * refresh its content.
 */
package au.com.welvavan.evie.TabletUI;

import android.view.View;

class RefreshClickListener  implements View.OnClickListener {
    final TabletMenuFragment s ;
    
    RefreshClickListener(TabletMenuFragment p) {
        this.s = p ;
    }

    @Override
    public void onClick(View view) {
        this.s.toggleSettings() ;
        this.s.refreshContent() ;
    }
}
