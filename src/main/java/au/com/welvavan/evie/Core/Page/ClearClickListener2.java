package au.com.welvavan.evie.Core.Page;

import android.view.View;

/**
 * Clears the answer of the question whose index is the button's tag.
 */
class ClearClickListener2 implements View.OnClickListener {
    final FeedbackPage page;

    ClearClickListener2(FeedbackPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // The tag must hold an Integer index into page.questions. Otherwise the cast or lookup
        // throws.
        int i = (Integer) v.getTag();
        page.questions.get(i).colorRule.reload();
    }
}
