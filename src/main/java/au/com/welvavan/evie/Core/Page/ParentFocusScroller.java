package au.com.welvavan.evie.Core.Page;

import android.view.View;

// Focus Scroller for items that are inside a parent view.
class ParentFocusScroller implements View.OnFocusChangeListener
{
    final FeedbackPage page;

    ParentFocusScroller( FeedbackPage page)
    {
        this.page = page;
    }

    public void onFocusChange(View v, boolean hasFocus)
    {
        // The offset uses the parent's top, because this field sits inside a wrapper view.
        if (hasFocus)
            page.scrollView.smoothScrollTo( 0, (int) (page.scrollOffset + ((View) v.getParent()).getTop()) );
    }
}
