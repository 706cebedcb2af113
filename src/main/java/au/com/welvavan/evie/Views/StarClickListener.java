package au.com.welvavan.evie.Views;

import android.view.View;

class StarClickListener implements View.OnClickListener {
    final StarRatingBar ratingBar;

    StarClickListener(StarRatingBar ratingBar) {
        this.ratingBar = ratingBar;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before the rating is updated, so it sees the old selection.
        if (ratingBar.onInputListener != null) ratingBar.onInputListener.onRatingSelected();
        ratingBar.setSelectedIndex(v);
    }
}
