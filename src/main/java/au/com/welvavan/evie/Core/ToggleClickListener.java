package au.com.welvavan.evie.Core;

import android.view.View;

import au.com.welvavan.evie.Models.attendance.AttendanceStore;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.content.ItemState;
import au.com.welvavan.evie.Models.content.ItemStateStore;

/**
 * Toggles attendance or the item's checked state when a row switch is tapped.
 */
class ToggleClickListener implements View.OnClickListener {

    final SectionContentBuilder builder;

    final boolean enabled;
    final boolean useAttendance;
    final ContentItem item;
    final com.github.a.a.a.a_2 toggleView;

    ToggleClickListener(SectionContentBuilder sectioncontentbuilder, boolean flag, boolean flag1, ContentItem contentitem, com.github.a.a.a.a_2 toggle) {
        builder = sectioncontentbuilder;
        enabled = flag;
        useAttendance = flag1;
        item = contentitem;
        toggleView = toggle;
    }

    @Override
    public void onClick(View view)
    {
        // Disabled toggles ignore taps entirely.
        if (!enabled)
        {
            return;
        }
        if (useAttendance)
        {
            // Flips the stored attendance before updating the switch, so the view shows what was
            // saved.
            boolean flag = AttendanceStore.isAttending(builder.context, item) ^ true;
            AttendanceStore.setAttending(builder.context, item, flag);
            toggleView.a(flag, true);
            return;
        } else
        {
            ItemState itemstate = ItemStateStore.get(builder.context, item);
            // Checked is flipped and shown before saving.
            itemstate.checked = itemstate.checked ^ true;
            toggleView.a(itemstate.checked, true);
            itemstate.save(builder.context);
            return;
        }
    }
}
