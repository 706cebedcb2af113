/*
 * Clears the filter page's inputs without re-running the filter: it unchecks each box whose id is
 * in checkedIds, deselects the tiles, empties the search text and clears checkedIds.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

class ClearSelectionClickListener implements View.OnClickListener {
    final ScheduleFragment owner;

    ClearSelectionClickListener(ScheduleFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {

        // The boxes are gathered first because unchecking can fire change listeners that edit
        // checkedIds, which must not change while it is being iterated.
        ArrayList<CheckBox> selected = new ArrayList<>();

        for (Integer s : owner.checkedIds) {
            if (owner.checkBoxes.containsKey(s)) {
                selected.add(owner.checkBoxes.get(s));
            }
        }

        for (int i = 0; i < selected.size(); i++) {
            selected.get(i).setChecked(false);
        }

        for (int i = 0; i < owner.filterTiles.size(); i++) {
            owner.filterTiles.get(i).deselect();
        }

        owner.searchEdit.setText("");

        // Clearing at the end also drops ids that had no matching checkbox in checkBoxes.
        owner.checkedIds.clear();
    }
}
