/*
 * Click listener that forwards each clicked view to its AboutPage's updateButtonText, so the page
 * keeps that button's logic.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.view.View.OnClickListener;

class DelegatingClickListener implements OnClickListener {
    final AboutPage owner;

    DelegatingClickListener(AboutPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.updateButtonText(v);
    }
}
