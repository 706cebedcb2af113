/*
 * Click listener that opens a new TechnicalReportDialog over the owning AboutPage's activity on
 * each click, whichever view was tapped.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.view.View.OnClickListener;

import au.com.welvavan.evie.SharedUI.TechnicalReportDialog;

class ShowInfoClickListener implements OnClickListener {
    final AboutPage owner;

    ShowInfoClickListener(AboutPage owner) {
        this.owner = owner;

    }

    @Override
    public void onClick(View v) {
        TechnicalReportDialog dialog = new TechnicalReportDialog(this.owner.getActivity());
        dialog.show();
    }
}
