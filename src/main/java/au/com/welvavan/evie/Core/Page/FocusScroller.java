/*
 * Scrolls the page's scroll view smoothly to the focused view's own top plus the page's
 * scrollOffset whenever that view gains focus.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

// Focus Scroller for items that are top level.
class FocusScroller implements View.OnFocusChangeListener
{
    final FeedbackPage page;

    FocusScroller(FeedbackPage page)
    {
        this.page = page;
    }

    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
            page.scrollView.smoothScrollTo(0, (int) (page.scrollOffset + v.getTop()));
    }
}
