/*
 * Counts taps on the AboutPage. The debug info is built when the shared count reaches exactly 10,
 * not on the taps after that.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.view.View.OnClickListener;

class TapCounterClickListener implements OnClickListener {
    final AboutPage owner;

    TapCounterClickListener(AboutPage owner) {
        this.owner = owner;

    }

    @Override
    public void onClick(View v) {
        owner.tapCount++;

        if(owner.tapCount == 10) {
            owner.buildDebugInfo();
        }
    }
}
