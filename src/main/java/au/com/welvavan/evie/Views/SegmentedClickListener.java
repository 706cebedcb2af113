package au.com.welvavan.evie.Views;

import android.view.View;

class SegmentedClickListener implements View.OnClickListener{
    final SegmentedRadioGroup group;

    SegmentedClickListener(SegmentedRadioGroup group) {
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before the selection is updated, so it sees the old selection.
        if (group.onInputListener != null) group.onInputListener.onSelectionChanged();
        group.setSelectedIndex(v);
    }
}
