/*
 * Lets the user pick feedback options within set limits, with an optional typed "other" answer,
 * and hands the result to a callback. The dialog owns the state (selected, otherText) and the
 * adapter only draws it; row holders call toggleOption and applyOtherText, which change the state
 * and refresh the list and done button colour. Limits and the other row may be set before show, as
 * the views used stay null until onCreate and each such use checks or catches that. Done, or a tap
 * in single choice without the other row, reports the other text, then the selected positions, and
 * dismisses.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.rodean.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FeedbackPopupDialog extends Dialog implements View.OnClickListener {

    private ArrayList<ContentItem> options;

    int accentColor;
    Boolean otherEnabled;
    /**
     * Null means no other answer; applyOtherText stores empty input as null.
     */
    String otherText;
    /**
     * Keys are option positions mapped to true; initial keys come from initialSelect.
     */
    SparseBooleanArray selected;

    private FeedbackSelectionCallback listener;

    RecyclerView recyclerView;
    private FeedbackOptionsAdapter adapter;
    private TextView headerText;

    private Button doneButton;
    /**
     * Both start at 1, which is single choice; a maxSelect of 0 means no upper limit.
     */
    private int minSelect, maxSelect;

    public FeedbackPopupDialog(Context context, ArrayList<ContentItem> options, List<Integer> initialSelect, FeedbackSelectionCallback listener) {

        super(context);
        this.options = options;

        selected = new SparseBooleanArray();
        for (int item : initialSelect) {
            selected.put(item, true);
        }

        this.listener = listener;

        minSelect = 1;
        maxSelect = 1;

        otherEnabled = false;

    }

    /**
     * Before onCreate the adapter is null; the exception is swallowed and only the done colour
     * update is tried.
     */
    private void refresh() {
        try {
            adapter.notifyDataSetChanged();
        } catch (NullPointerException ne) {

        }

        updateDoneColor();
    }

    void toggleOption(int index) {

        if (otherText != null) {

            otherText = null;
        }

        // Single choice replaces the selection, and when the done button is hidden the pick is
        // submitted at once through onClick.
        if (isSingleChoice()) {

            selected.clear();
            selected.put(index, true);

            if (doneButton.getVisibility() != View.VISIBLE) {
                onClick(null);
            }

        } else {

            if (selected.get(index, false)) {

                selected.delete(index);

            } else {

                // A new pick is added only below the limit: with maxSelect 3 and three picks, a
                // fourth tap changes nothing.
                if (selected.size() < maxSelect || maxSelect == 0) {
                    selected.put(index, true);
                }

            }
        }

        refresh();

    }

    private void updateDoneVisibility() {

        if (doneButton != null) {

            // Hidden only in single choice without the other row, where a tap already submits.
            doneButton.setVisibility(isSingleChoice() && !otherEnabled ? View.GONE : View.VISIBLE);
        }
    }

    final void applyOtherText(String value) {

        // Typed text in single choice replaces the option picks; empty text becomes null so it
        // does not count as an answer.
        if (value != null && value.length() > 0) {

            if (isSingleChoice()) {
                selected.clear();
            }

        } else {
            value = null;
        }

        otherText = value;
        if (otherText != null && isSingleChoice()) {
            // Also clears the selected look of the visible rows.
            adapter.e();
        }

        // Only the option rows are bound again, so the box being typed in keeps its view and focus.
        adapter.notifyItemRangeChanged(0, options.size());
        updateDoneColor();


    }

    private void updateHeader() {

        if (headerText != null) {
            // Example: min 2, max 4 gives "Select between 2 and 4"; max 0 with min 1 gives "Select
            // at least 1 answer"; min and max both 3 gives "Select 3 answers".
            if (maxSelect > 1 && minSelect != maxSelect) {
                headerText.setText(String.format(Locale.ENGLISH,"Select between %d and %d", minSelect, maxSelect));
            } else if (maxSelect == 0) {
                headerText.setText(String.format(Locale.ENGLISH,"Select at least %d answer%s", minSelect, minSelect > 1 ? "s" : ""));
            } else if (minSelect == maxSelect && minSelect != 1) {
                headerText.setText(String.format(Locale.ENGLISH,"Select %d answers", minSelect));
            } else {
                headerText.setText("Select an answer");
            }
        }
    }

    private boolean hasEnoughSelection() {
        // Any other text is enough on its own, and a minSelect of 0 or less is always met.
        return selected.size() >= minSelect || otherText != null;
    }

    private void updateDoneColor() {

        try {
            if (hasEnoughSelection()) {
                doneButton.setTextColor(accentColor);
            } else {
                // Alpha 102 of 255 dims the current colour to 40 percent; before onCreate the
                // button is null and the exception is swallowed.
                doneButton.setTextColor(doneButton.getTextColors().withAlpha(102));
            }
        } catch (NullPointerException ne) {

        }
    }

    private boolean isSingleChoice() {
        return minSelect <= 1 && maxSelect == 1;
    }

    /**
     * May be called before show: header and button updates are skipped until onCreate creates
     * them, and onCreate applies the limits again.
     */
    public void setSelectionLimits(int minSelect, int maxSelect) {

        this.minSelect = minSelect;
        this.maxSelect = maxSelect;

        updateHeader();
        refresh();
        updateDoneVisibility();
    }

    /**
     * Unlike applyOtherText, this keeps any option picks and stores the value as given.
     */
    public void setOtherText(String text) {

        otherText = text;
        refresh();

    }

    public void setOtherEnabled(boolean enabled) {

        otherEnabled = enabled;
        refresh();

    }

    /**
     * Also called with a null view from toggleOption. The other text goes to the callback before
     * the selection, and positions come out in ascending order, since SparseBooleanArray keeps its
     * keys sorted.
     */
    @Override
    public void onClick(View v) {

        // needs enough selections or some other text
        if (hasEnoughSelection()) {

            listener.setOtherText(otherText);

            List<Integer> selection = new ArrayList<>();

            for (int i = 0; i < selected.size(); i++) {
                if (selected.valueAt(i)) {
                    selection.add(selected.keyAt(i));
                }
            }

            listener.setSelectedModules(selection);
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        // The title feature must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.core_feedback_popup_dialog_material);

        // Set before the adapter is built, since its other row tints with this colour.
        accentColor = AppConfig.getInstance(getContext()).getColor(11);

        headerText = (TextView)findViewById(R.id.dialog_header);
        headerText.setTextColor(accentColor);

        updateHeader();

        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapContentLayoutManager(this, getContext()));

        adapter = new FeedbackOptionsAdapter(this, getContext(), options);
        recyclerView.setAdapter(adapter);

        doneButton = (Button)findViewById(R.id.done_button);
        doneButton.setTextColor(accentColor);
        doneButton.setBackgroundResource(R.drawable.list_selector);
        doneButton.setText(AppConfig.getInstance(getContext()).getModuleString(EvieLog.doneText));
        doneButton.setOnClickListener(this);

        updateDoneVisibility();

        Button cancelButton = (Button)findViewById(R.id.cancel_button);
        cancelButton.setTextColor(accentColor);
        cancelButton.setBackgroundResource(R.drawable.list_selector);
        cancelButton.setText(AppConfig.getInstance(getContext()).getModuleString(40));
        cancelButton.setOnClickListener(new FeedbackPopupCancelListener(this));

        refresh();

    }

    @Override
    protected void onStart() {

        super.onStart();

        refresh();

    }

    @Override
    public void show(){

        super.show();
        // Window attributes are changed after super.show; on tablets the width is 30 percent of
        // the display, e.g. 600 px of 2000, elsewhere full width.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (getContext().getResources().getBoolean(R.bool.is_tablet)) {
            Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            params.width = (int)((double)size.x * 0.3);
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        getWindow().setAttributes(params);

    }

}
