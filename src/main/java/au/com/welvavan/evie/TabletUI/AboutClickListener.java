/*
 * Opens an About page in the detail area through the menu fragment's navigator, then closes the
 * settings bar and clears every menu row highlight.
 */
package au.com.welvavan.evie.TabletUI;

import android.view.View;

import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Core.Page.AboutPage;

class AboutClickListener implements View.OnClickListener {
    final TabletMenuFragment s ;
    
    AboutClickListener(TabletMenuFragment p) {
        this.s = p ;
    }

    @Override
    public void onClick(View view) {
        AboutPage aboutPage = new AboutPage() ;
        aboutPage.setLayout(PageRouter.newDefaultLayout(),0) ;
        this.s.getNavigator().replaceFragment(aboutPage, 1000, true);    
        this.s.toggleSettings() ;        
        this.s.clearHighlights() ;
    }
}
