/*
 * Click handler that forwards taps on the menu banner image to the owning fragment's
 * onBannerClick.
 */
package au.com.welvavan.evie.TabletUI;

import android.view.View;

class BannerClickListener  implements View.OnClickListener {
    final TabletMenuFragment s ;
    
    BannerClickListener(TabletMenuFragment p) {
        this.s = p ;
    }

    @Override
    public void onClick(View view) {       
       this.s.onBannerClick() ;
    }
    
}
