/*
 * Click listener that calls openSubPage on its AboutPage, whichever view was clicked.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.view.View.OnClickListener;

class RetryClickListener implements OnClickListener {
    final AboutPage owner;

    RetryClickListener(AboutPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.openSubPage();
    }
}
