package au.com.welvavan.evie.Views;

import android.view.View;

class SegmentedClickListener implements View.OnClickListener{
    final SegmentedRadioGroup group;

    SegmentedClickListener(SegmentedRadioGroup group) {
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        // The selection is updated first, so the listener sees the new selection.
        group.setSelectedIndex(v);
        if (group.onInputListener != null) group.onInputListener.onSelectionChanged();
    }
}
