package au.com.welvavan.evie.Core.Page;

import android.view.View;

/**
 * Sends the question typed on the page.
 */
class SubmitClickListener implements View.OnClickListener {
    final AskQuestionPage owner;

    SubmitClickListener(AskQuestionPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Each tap submits through the owning page; the sending happens there.
        owner.submitQuestion();
    }
}
