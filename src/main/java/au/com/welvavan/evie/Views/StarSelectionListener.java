/*
 * Notified by StarClickListener after the rating bar's selected index is updated.
 */
package au.com.welvavan.evie.Views;

public interface StarSelectionListener {
    void onRatingSelected();
}
