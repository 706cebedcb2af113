/*
 * Supplies the feedback dialog's list: one row per option, then a single free-text "other" row
 * when the dialog has it enabled. Row state is read from the dialog at bind time (selected for
 * checkboxes, otherText for the box), and taps and typing go back to the dialog through the two
 * holders, which then asks for a rebind.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.rodean.R;

import java.util.ArrayList;

class FeedbackOptionsAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> {

    final FeedbackPopupDialog dialog;

    private Resources resources;

    private ArrayList<ContentItem> options;
    AppConfig textProvider;

    public FeedbackOptionsAdapter(FeedbackPopupDialog dialog, Context context, ArrayList<ContentItem> options) {

        this.dialog = dialog;

        resources = context.getResources();

        this.options = options;
        textProvider = AppConfig.getInstance(dialog.getContext());

    }

    @Override
    public int getItemCount() {

        // For example 3 options with the other row enabled give 4 rows, and position 3 is the
        // other row.
        int size = options.size();
        if (dialog.otherEnabled) {
            size++;
        }

        return size;
    }

    @Override
    public int getItemViewType(int position) {

        // Type 0 is an option row, type 1 the other row; only positions at or past the option
        // count are type 1.
        return position < options.size() ? 0 : 1;

    }

    @Override
    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {

            // Inflated without a parent, so the layout params are set by hand below to fill the
            // width.
            View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.adapter_feedback_other, null);
            TextView label = (TextView) view.findViewById(R.id.feedback_text);
            label.setText(textProvider.getModuleString(EvieLog.otherLabel));
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            EditText editText = (EditText) view.findViewById(R.id.feedback_edit_text);
            // SRC_IN keeps the field background's shape but paints it in the accent colour, which
            // the dialog sets in onCreate before this adapter exists.
            editText.getBackground().setColorFilter(dialog.accentColor, PorterDuff.Mode.SRC_IN);
            return new FeedbackOtherViewHolder(this, view);

        } else {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_recycler_view_layout, null);
            TextView textView = (TextView) view.findViewById(R.id.feedback_recycler_text);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.feedback_recycler_check);
            // The box only shows state; making it unclickable lets the tap reach the row's
            // listener, which toggles the option in the dialog.
            checkBox.setClickable(false);

            textView.setPadding(resources.getDimensionPixelSize(R.dimen.feedback_spacing_small), resources.getDimensionPixelSize(R.dimen.feedback_spacing_medium), resources.getDimensionPixelSize(R.dimen.feedback_spacing_small), resources.getDimensionPixelSize(R.dimen.feedback_spacing_medium));
            // Turns the pixel size back into sp using the system scale, so setting it as sp gives
            // about the same pixels: 42 px at scale 3 becomes 14 sp.
            float adjustedSize = (float) resources.getDimensionPixelSize(R.dimen.feedback_popup_text_size) / Resources.getSystem().getDisplayMetrics().scaledDensity;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, adjustedSize);

            view.setClickable(true);
            view.setBackgroundResource(R.drawable.list_selector);

            return new FeedbackOptionViewHolder(this, view);
        }
    }

    @Override
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {

        // The "other" row shows the dialog's current text. Setting it fires the holder's watcher,
        // which ignores the unchanged value.
        if (getItemViewType(position) == 1) {

            ((FeedbackOtherViewHolder)holder).editText.setText(dialog.otherText);

        } else {

            FeedbackOptionViewHolder optionHolder = (FeedbackOptionViewHolder)holder;
            ContentItem item = options.get(position);

            optionHolder.textView.setText(textProvider.getString(item.getTemplateId(), item.getModuleId(), 1));
            // Positions missing from the dialog's selection count as unchecked.
            optionHolder.checkBox.setChecked(dialog.selected.get(position, false));
        }
    }

    /**
     * Clears the view selected state of rows from the first visible position to before the last
     * visible one; with no rows both positions are -1 and the loop does not run.
     */
    public void e() {

        for (int i = ((LinearLayoutManager)dialog.recyclerView.getLayoutManager()).findFirstVisibleItemPosition(); i < ((LinearLayoutManager) dialog.recyclerView.getLayoutManager()).findLastVisibleItemPosition(); i++) {

            View view = dialog.recyclerView.getLayoutManager().findViewByPosition(i);
            if (view != null) {
                view.setSelected(false);
            }
        }
    }

}
