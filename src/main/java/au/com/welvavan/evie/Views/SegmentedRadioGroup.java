/*
 * A single-choice row of text segments used as an answer source. setOptions creates one child
 * TextView per option, tagged with its index, and onSizeChanged splits the width into one slot per
 * option. onLayout places each child in its slot, and a tap reaches setSelectedIndex, which
 * recolours every segment. The selection is -1 while nothing is chosen, and getData returns it as
 * text. setOptions must run before the first size change outside edit mode, because onSizeChanged
 * reads options.length.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DataSource;
import au.com.welvavan.evie.Models.EvieLog;

import java.util.ArrayList;

public class SegmentedRadioGroup extends ViewGroup implements View.OnClickListener, DataSource {

/*
 * VIEW COMPONENTS
 */
    private ArrayList<TextView> buttons;

/*
 * VIEW PROPERTIES
 */
    private int buttonBackgroundColour;
    private int highlightColour;
    private int unselectedTextColour;
    private int selectedTextColour;

    /**
     * Applied as the TextView text size and, through dpToPx, used to compute the top padding in
     * onSizeChanged.
     */
    private int textSize = 16;

/*
 * MEASUREMENTS
 */
    private ArrayList<Rect> buttonBounds;

/*
 * DATA
 */
    private int selectedIndex = -1;
    /**
     * An option's array index equals its button's tag and its position in buttons.
     */
    private String[] options;

/*
 * PUBLIC API
 */
    public SelectionListener onInputListener;


/*
 * INITIALIZATION
 */

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SegmentedRadioGroup(Context context) {
        super(context);
        setFocusable(true);
        setContentDescription(AppConfig.getInstance(context).getModuleString(EvieLog.code534));
    }

/*
 * DATASOURCE INTERFACE
 */

    @Override
    public boolean isLoaded() {
        // -1 is the only "no answer" value, because setSelectedIndex maps every out-of-range input
        // to it.
        return (selectedIndex != -1);
    }

    @Override
    public void reload() {
        // Clearing to -1 also resets every segment to the unselected colours.
        setSelectedIndex(-1);
    }

    public int getAnswer() { return selectedIndex; }

    @Override
    public String getData() {
        // Returns "-1" while nothing is selected.
        return Integer.toString(selectedIndex);
    }

/*
 * EVENTS
 */

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer index assigned in setOptions.
        setSelectedIndex( (Integer) v.getTag() );
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Before setOptions there are no children to place.
        if (this.buttons == null) {
            return;
        }
        for (int i = 0; i < buttons.size(); i++){
            View button = buttons.get(i);
            Rect rect = buttonBounds.get(i);

            button.layout(rect.left, rect.top, rect.right, rect.bottom);
            // Each layout pass gives every button a new SegmentedClickListener in place of the
            // listener set in setOptions.
            button.setOnClickListener(new SegmentedClickListener(this));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The layout editor has no options, so two placeholder slots are used there.
        int optionCount = isInEditMode() ? 2 : options.length;
        int buttonWidth = w/optionCount;
        // Integer division leaves a remainder; with w = 1000 and 3 options, slots are 333 wide
        // with 1 left over, giving bounds 0–334, 334–667 and 667–1000.
        int badWidth = w - buttonWidth * optionCount;

        this.buttonBounds = new ArrayList<>();

        //Compute all the button bounds; the first button takes the leftover width
        for (int i = 0; i < optionCount; i++){
            if (i == 0) {
                buttonBounds.add(new Rect(0, 0, buttonWidth + badWidth, h));
            } else {
                int offset = buttonWidth * i + badWidth;
                buttonBounds.add(new Rect(offset, 0, offset + buttonWidth, h));
            }

        }

        // The top padding is 40% of the height not taken by the text, so with h = 100 and 40 px of
        // text, 24 px pushes the text down.
        int padding = (int)((h - AppUtils.dpToPx(textSize, getContext()))*0.4f);
        if (buttons != null) {
            for (TextView button : buttons) {
                button.setPadding(0, padding, 0, 0);
            }
        }
    }

    public void setButtonBackgroundColour(int buttonBackgroundColour) {
        this.buttonBackgroundColour = buttonBackgroundColour;
    }

    public void setHighlightColour(int highlightColour) {
        this.highlightColour = highlightColour;
    }

    public void setOnInputListener(SelectionListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public void setOptions(String[] options) {
        this.options = options;

        buttons = new ArrayList<>();
        for (int i = 0; i < options.length; i++) {
            TextView button = new TextView(getContext());
            //Set the button text
            button.setText(options[i]);
            //Set the button id
            button.setTag(i);
            //Set the text size
            button.setTextSize(textSize);

            //By default everything is unselected
            button.setTextColor(unselectedTextColour);
            // The colours are read when the button is created, so colour setters called after
            // setOptions show only after the next setSelectedIndex.
            button.setBackgroundColor(buttonBackgroundColour);

            //Always centre the text
            button.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
            button.setLines(1);

            // The spoken description prefixes the option text with a localised module string.
            button.setContentDescription(AppConfig.getInstance(getContext()).getModuleString(EvieLog.code591) + " "  + options[i]);

            button.setOnClickListener(this);

            buttons.add(button);
            addView(button);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        // Anything outside 0..length-1 becomes -1; with three options, 5 clears the selection.
        this.selectedIndex = (selectedIndex >= 0 && selectedIndex <= (options.length - 1)) ? selectedIndex : -1;

        int i = 0;
        // The loop counter matches the tags only because buttons keeps the order in which
        // setOptions added them.
        for (TextView button : buttons){
            if (this.selectedIndex == i) {
                button.setTextColor(selectedTextColour);
                button.setBackgroundColor(highlightColour);
            } else {
                button.setTextColor(unselectedTextColour);
                button.setBackgroundColor(buttonBackgroundColour);
            }

            i++;
        }
    }

    public void setSelectedIndex(View selectedButton) {

        if( selectedButton == null )
        {
            return;
        }

        // Matching is by identity, so a view that is not one of this group's buttons changes
        // nothing.
        for (TextView button : buttons) {
            if (button == selectedButton) {
                setSelectedIndex( (Integer)button.getTag());
                return;
            }
        }
    }

    public void setSelectedTextColour(int selectedTextColour) {
        this.selectedTextColour = selectedTextColour;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;

        // Padding depends on textSize but is recomputed only on the next size change.
        if (buttons != null) {
            for (TextView button : buttons){
                button.setTextSize(textSize);
            }
        }
    }

    public void setUnselectedTextColour(int unselectedTextColour) {
        this.unselectedTextColour = unselectedTextColour;
    }
}
