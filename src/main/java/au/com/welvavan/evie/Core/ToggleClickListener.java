/*
 * Toggles a content item when its checkbox is tapped. A disabled listener does nothing. Attendance
 * items flip their attending flag in AttendanceStore, and other items flip the checked flag of
 * their ItemState and save it. Either way the checkbox animates to the new value.
 */
package au.com.welvavan.evie.Core;

import android.view.View;

import au.com.welvavan.evie.Models.PreferenceData.AttendanceStore;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.ItemState;
import au.com.welvavan.evie.Models.ModuleData.ItemStateStore;

class ToggleClickListener implements View.OnClickListener {

    final SectionContentBuilder builder;

    final boolean enabled;
    final boolean useAttendance;
    final ContentItem item;
    final com.github.lguipeng.library.animcheckbox.AnimCheckBox toggleView;

    ToggleClickListener(SectionContentBuilder sectioncontentbuilder, boolean flag, boolean flag1, ContentItem contentitem, com.github.lguipeng.library.animcheckbox.AnimCheckBox toggle) {
        builder = sectioncontentbuilder;
        enabled = flag;
        useAttendance = flag1;
        item = contentitem;
        toggleView = toggle;
    }

    @Override
    public void onClick(View view)
    {
        if (!enabled)
        {
            return;
        }
        if (useAttendance)
        {
            // XOR with true negates the stored value; e.g. attending true becomes false.
            boolean flag = AttendanceStore.isAttending(builder.context, item) ^ true;
            AttendanceStore.setAttending(builder.context, item, flag);
            toggleView.setChecked(flag, true);
            return;
        } else
        {
            ItemState itemstate = ItemStateStore.getState(builder.context, item);
            itemstate.checked = itemstate.checked ^ true;
            toggleView.setChecked(itemstate.checked, true);
            // Saved after the box is set, so the stored value matches what is shown.
            itemstate.save(builder.context);
            return;
        }
    }
}
