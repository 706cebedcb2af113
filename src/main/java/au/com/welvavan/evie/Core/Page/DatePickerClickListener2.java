/*
 * Opens a date picker at today's date, with each item's date highlighted. Item date strings come
 * from config field 2 and are parsed with the supplied format. The owning ScheduleFragment, given
 * as the dialog's callback, receives the chosen date.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class DatePickerClickListener2 implements View.OnClickListener {
    final ScheduleFragment owner;
    final SimpleDateFormat dateFormat;

    DatePickerClickListener2(ScheduleFragment fragment, SimpleDateFormat format) {
        owner = fragment;
        dateFormat = format;
    }

    @Override
    public void onClick(View view) {
        // Slots follow item positions; a slot whose date fails to parse stays null and is dropped
        // before highlighting.
        Calendar[] calendars = new Calendar[owner.items.size()];

        for (ContentItem item : owner.items) {

            String dateText = AppConfig.getInstance(owner.getContext()).getString(item, 2);

            try {
                // A parse failure, or null text, is caught and leaves that item unhighlighted.
                Date date = dateFormat.parse(dateText);

                Calendar cal = java.util.Calendar.getInstance();
                cal.setTime(date);
                calendars[owner.items.indexOf(item)] = cal;
            } catch (Exception e) {
            }

        }

        //The calendar to use for the picker's current state
        Calendar now = java.util.Calendar.getInstance();

        // The picker opens on today's year, month and day.
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                owner, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)
        );

        dpd.setHighlightedDays(java.util.Arrays.stream(calendars).filter(java.util.Objects::nonNull).toArray(Calendar[]::new));

        // Accent, OK and cancel colours all follow the fragment's headerColor.
        dpd.setAccentColor(owner.headerColor);
        dpd.setOkColor(owner.headerColor);
        dpd.setCancelColor(owner.headerColor);
        dpd.vibrate(false);
        dpd.show(owner.getFragmentManager(), "datePicker");
    }
}
