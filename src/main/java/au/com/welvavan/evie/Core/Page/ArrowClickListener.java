/*
 * Closes the whole hosting activity, not just this fragment, when the full-screen page's back
 * arrow is tapped.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class ArrowClickListener implements View.OnClickListener {
    final FullScreenWebPage page;

    ArrowClickListener(FullScreenWebPage fullScreenWebPage) {
        page = fullScreenWebPage;
    }

    @Override
    public void onClick(View view) {
        page.getActivity().finish();
    }
}
