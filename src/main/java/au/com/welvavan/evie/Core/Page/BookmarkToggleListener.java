/*
 * Flips a BookmarkCell between selected and deselected on each click, using the cell's own
 * selected field to choose the direction.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class BookmarkToggleListener implements View.OnClickListener {
    final BookmarkCell cell;

    BookmarkToggleListener(BookmarkCell cell) {
        this.cell = cell;
    }

    @Override
    public void onClick(View v) {
        if (cell.selected)
            cell.deselect();
        else
            cell.select();
    }
}
