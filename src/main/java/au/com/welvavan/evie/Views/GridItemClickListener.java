/*
 * Sends a clicked grid cell's Integer tag, which is its absolute item index, to
 * BadgeGridLayout.onCellClicked.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

class GridItemClickListener implements View.OnClickListener {
    final BadgeGridLayout grid;

    GridItemClickListener(BadgeGridLayout grid) {
        this.grid = grid;
    }

    @Override
    public void onClick(View v) {
        int tag = (int) v.getTag();
        grid.onCellClicked(tag);
    }
}
