/*
 * Forwards each star selection to the question's callback, so StarRatingQuestion's callback must
 * be set before the user picks a rating.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import au.com.welvavan.evie.Views.StarSelectionListener;

class StarRatingInputListener implements StarSelectionListener {
    final StarRatingQuestion question;

    StarRatingInputListener(StarRatingQuestion question) {
        this.question = question;
    }

    @Override
    public void onRatingSelected() {
        question.callback.onAnswerChanged();
    }
}
