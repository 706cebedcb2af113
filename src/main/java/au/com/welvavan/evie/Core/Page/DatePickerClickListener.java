/*
 * Opens a date picker from the page's date button, highlighting each day that has an item and
 * sending the chosen date back to DatePageFragment.onDateSet. The dialog starts on today's date
 * and takes its accent colour from app config.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;

class DatePickerClickListener implements View.OnClickListener {
    final DatePageFragment owner;
    final SimpleDateFormat dateFormat;
    DatePickerClickListener(DatePageFragment owner, SimpleDateFormat dateFormat)
    {
        this.owner = owner;
        this.dateFormat = dateFormat;
    }
    @Override
    public void onClick(View v) {
        // Slots follow item positions. An item whose date string fails to parse leaves a null slot
        // that is dropped before highlighting, and equal items share the first slot that indexOf
        // finds.
        Calendar[] events = new Calendar[owner.items.size()];
        for (ContentItem item : owner.items)
        {
            String dateString = AppConfig.getInstance(owner.getContext()).getString(item, 2);
            try {
                Date itemDate = dateFormat.parse(dateString);
                Calendar cal = Calendar.getInstance();
                cal.setTime(itemDate);
                events[owner.items.indexOf(item)] = cal;
            } catch (Exception e) {

            }
        }

        Calendar now = Calendar.getInstance();
        // The owner is the OnDateSetListener, so the chosen date lands in its onDateSet.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(owner, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        //Pass the item dates to the picker
        datePickerDialog.setHighlightedDays(java.util.Arrays.stream(events).filter(java.util.Objects::nonNull).toArray(Calendar[]::new));

        //Theme it
        int accentColor = AppConfig.getInstance(owner.getContext()).getColor(8);
        datePickerDialog.setAccentColor(accentColor);
        datePickerDialog.setOkColor(accentColor);
        datePickerDialog.setCancelColor(accentColor);

        datePickerDialog.vibrate(false);

        datePickerDialog.show(owner.getFragmentManager(), "datePicker");
    }
}
