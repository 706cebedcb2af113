/*
 * Exposes an EditText as a DataSource: it counts as loaded once it holds any text, reload clears
 * it, and its data is the typed text as a string.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import au.com.welvavan.evie.Models.DataSource;

public class FeedbackEditText extends EditText implements DataSource {
    public FeedbackEditText(Context context) {
        super(context);
    }

    public FeedbackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isLoaded() {
        // Any character counts, including spaces alone.
        return getText().length() > 0;
    }

    @Override
    public void reload() {
        setText("");
    }

    @Override
    public String getData() {
        return getText().toString();
    }
}
