package au.com.welvavan.evie.Views.TableCells;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.ImageReadyListener;

/**
 * A tap on the bookmark target toggles the bookmark shown by its icon.
 */
class BookmarkClickListener implements View.OnClickListener {
    final ImageReadyListener callback;
    final ImageView bookmarkView;

    BookmarkClickListener(ImageReadyListener callback, ImageView bookmarkView) {
        this.callback = callback;
        this.bookmarkView = bookmarkView;
    }

    @Override
    public void onClick(View v) {
        // Passes the icon view, not the tapped target v, so the callback works on the icon.
        callback.onImageReady(bookmarkView);
    }
}
