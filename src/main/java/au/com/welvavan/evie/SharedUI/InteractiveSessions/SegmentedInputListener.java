/*
 * Forwards each selection change on the segmented control to the question's callback, which must
 * be set beforehand.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import au.com.welvavan.evie.Views.SelectionListener;

class SegmentedInputListener implements SelectionListener {
    final SegmentedQuestion question;

    SegmentedInputListener(SegmentedQuestion question) {
        this.question = question;
    }

    @Override
    public void onSelectionChanged() {
        question.callback.onAnswerChanged();
    }
}
