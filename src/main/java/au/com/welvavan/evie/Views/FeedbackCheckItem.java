/*
 * A rounded, coloured row that pairs a label with a checkbox and reports its state as a key and a
 * "1" or "0" value. The view tree is inflated once in the constructor; setters then fill the label
 * and key, and setChecked and isChecked go through the checkbox.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.rodean.R;

public class FeedbackCheckItem extends LinearLayout {

    private TextView textView;
    private CheckBox checkBox;

    private String key;

    public FeedbackCheckItem(Context context) {
        super(context);

        initView();

    }

    private void initView() {

        // Inflates into this layout, so text_view and checkbox can be looked up right after.
        inflate(getContext(), R.layout.core_feedback_checkbox, this);

        textView = (TextView)findViewById(R.id.text_view);
        checkBox = (CheckBox)findViewById(R.id.checkbox);

        try {

            Drawable checkDrawable;

            // The getDrawable overload that takes a theme exists only from Lollipop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                checkDrawable = getResources().getDrawable(R.drawable.feedback_checkbox, null);
            } else {
                checkDrawable = getResources().getDrawable(R.drawable.feedback_checkbox);
            }
            // Multiplying tints the check drawable with the configured colour 11 while keeping its
            // dark areas; if a null pointer is hit here the stack trace is printed and the box
            // keeps its default look.
            checkDrawable.setColorFilter(new PorterDuffColorFilter(AppConfig.getInstance(getContext()).getColor(11), PorterDuff.Mode.MULTIPLY));
            checkBox.setButtonDrawable(checkDrawable);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }

        key = null;

        GradientDrawable back = new GradientDrawable();
        // 5 dp corners, converted to pixels for the current screen.
        back.setCornerRadius(AppUtils.dpToPx(5, getContext()));
        back.setColor(AppConfig.getInstance(getContext()).getColor(30));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(back);
        } else {
            setBackgroundDrawable(back);
        }

    }

    /**
     * False when the checkbox was not found in the layout.
     */
    public boolean isChecked() {

        return checkBox != null && checkBox.isChecked();
    }

    public String getKey() { return key; }
    public String getValue() { return isChecked() ? "1" : "0"; }

    public void setChecked(boolean checked) {

        if (checkBox != null) checkBox.setChecked(checked);
    }

    public void setKey(String key) {

        this.key = key;
    }

    public void setText(String text) {

        textView.setText(text);
    }
}
