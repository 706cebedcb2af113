package au.com.welvavan.evie.Views;

import android.view.View;

class StarClickListener implements View.OnClickListener {
    final StarRatingBar ratingBar;

    StarClickListener(StarRatingBar ratingBar) {
        this.ratingBar = ratingBar;
    }

    @Override
    public void onClick(View v) {
        // The rating is updated first, so the listener sees the new selection.
        ratingBar.setSelectedIndex(v);
        if (ratingBar.onInputListener != null) ratingBar.onInputListener.onRatingSelected();
    }
}
