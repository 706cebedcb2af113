/*
 * Holds a booth's label and the data source that decides its color for a FeedbackPage.
 * updateLabelColor returns true when nothing needs flagging: the label is not highlighted, or the
 * rule has loaded and the default text color is applied. A highlighted label whose rule has not
 * loaded gets the fixed color constant and returns false. colorRule and label must be set before
 * highlighted is true.
 */
package au.com.welvavan.evie.Core.Page;

import android.widget.TextView;

import au.com.welvavan.rodean.R;

import au.com.welvavan.evie.Models.DataSource;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;

public class ItemColorState
{
    final FeedbackPage page;
    DataSource colorRule;
    ContentItem booth;
    TextView label;
    boolean highlighted;

    public ItemColorState(FeedbackPage subject, ContentItem booth)
    {
        page = subject;
        this.booth = booth;
    }

    public boolean updateLabelColor()
    {
        if (!highlighted) {
            return true;
        }

        if (colorRule.isLoaded()) {
            label.setTextColor((page.getResources().getColor(R.color.textDefault)));
            return true;
        } else {
            label.setTextColor(0xFFD34836);
            return false;
        }
    }
}
