package au.com.welvavan.evie.Core.Page;

import android.view.View;

import com.wdullaer.materialdatetimepicker.date.b_2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.data.ContentItem;

/**
 * Opens a date picker on today's date. The picker is given every item's date so it can mark them.
 */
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
        // The array is indexed by item position. Entries whose date fails to parse stay null.
        Calendar[] events = new Calendar[owner.items.size()];
        for (ContentItem item : owner.items)
        {
            String dateString = AppConfig.getInstance(owner.o()).getString(item, 2);
            try {
                Date itemDate = dateFormat.parse(dateString);
                Calendar cal = Calendar.getInstance();
                cal.setTime(itemDate);
                // indexOf returns the first equal item, so duplicate items share a slot and leave
                // later slots null.
                events[owner.items.indexOf(item)] = cal;
            } catch (Exception e) {

            }
        }

        Calendar now = Calendar.getInstance();
        b_2 datePickerDialog = b_2.a(owner, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        //Pass the item dates to the picker
        datePickerDialog.a(events);

        //Theme it
        int accentColor = AppConfig.getInstance(owner.o()).getColor(8);
        datePickerDialog.d(accentColor);
        datePickerDialog.e(accentColor);
        datePickerDialog.c(accentColor);

        datePickerDialog.k(false);

        datePickerDialog.a(owner.t(), "datePicker");
    }
}
