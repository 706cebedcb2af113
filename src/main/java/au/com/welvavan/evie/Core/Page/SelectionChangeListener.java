/*
 * Keeps two collections in step with one checkbox. On check it adds the pair's second value to the
 * selected list and the box's Integer tag to owner.checkedIds; on uncheck it removes both. The tag
 * must be an Integer.
 */
package au.com.welvavan.evie.Core.Page;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import au.com.welvavan.evie.Models.Pair;

import java.util.ArrayList;

class SelectionChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ScheduleFragment owner;
    final ArrayList selected;
    final Pair item;
    final CheckBox checkBox;

    SelectionChangeListener(ScheduleFragment fragment, ArrayList list, Pair pair, CheckBox box) {
        owner = fragment;
        selected = list;
        item = pair;
        checkBox = box;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        if (isChecked) {
            // The selected list gets no duplicate check, unlike checkedIds, which gains each tag
            // at most once.
            selected.add(item.getSecond());

            if (!owner.checkedIds.contains((Integer) checkBox.getTag())) {
                owner.checkedIds.add(((Integer) checkBox.getTag()));
            }

        } else {
            selected.remove(item.getSecond());

            if (owner.checkedIds.contains((Integer) checkBox.getTag())) {
                owner.checkedIds.remove(((Integer) checkBox.getTag()));
            }

        }
    }
}
