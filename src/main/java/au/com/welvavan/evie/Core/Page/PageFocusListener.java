/*
 * Scrolls AskQuestionPage's scroll view when a field gains focus, with an offset taken from the
 * page's question field and parent fragment view.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class PageFocusListener implements View.OnFocusChangeListener {
    final AskQuestionPage page;

    PageFocusListener(AskQuestionPage page) {
        this.page = page;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Target y is the view's top plus the fragment view's height plus the question field's
            // height; 200 + 600 + 150 scrolls to 950.
            page.scrollView.smoothScrollTo(0, view.getTop() + page.parentFragment.getView().getHeight() + page.questionInput.getHeight());
        }
    }
}
