package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.CheckBox;

/**
 * A tap on a filter's label toggles its check box, whose own listener applies the filter.
 */
class FilterLabelClickListener implements View.OnClickListener {
    final ScheduleFragment owner;
    final CheckBox checkBox;

    FilterLabelClickListener(ScheduleFragment owner, CheckBox checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // toggle() fires the check box's own change listener, so the label needs no filter logic.
        checkBox.toggle();
    }
}
