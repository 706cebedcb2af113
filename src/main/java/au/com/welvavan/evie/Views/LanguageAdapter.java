/*
 * Feeds a RecyclerView with language rows: a fixed English row at position 0, then one row per
 * JSON entry, each shifted down by one. Rows reuse a feedback list layout whose checkbox only
 * shows state. Taps go through LanguageViewHolder to the dialog, which stores the chosen code and
 * rebinds the list, so the box whose key matches languageCode is ticked.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import au.com.welvavan.rodean.R;

import org.json.JSONArray;

class LanguageAdapter extends Adapter<ViewHolder> {

    final LanguageDialog dialog;
    private Resources resources;
    private JSONArray languages;


    public LanguageAdapter(LanguageDialog parent, Context context, JSONArray languages) {
        dialog = parent;
        this.resources = context.getResources();
        this.languages = languages;
    }

    @Override
    public int getItemCount() {
        // The count is one more than the JSON array, so an empty array still shows the English
        // row.
        return languages.length() + 1; // extra "English" option
    }

    @Override
    public int getItemViewType(int i) {
        // Every row has the same layout, so a single view type lets the recycler reuse any holder.
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_recycler_view_layout, null);
        TextView textView = (TextView) itemView.findViewById(R.id.feedback_recycler_text);
        CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.feedback_recycler_check);
        // The checkbox is made non-clickable so taps fall through to the row, whose listener
        // drives selection.
        checkBox.setClickable(false);
        textView.setPadding(
                resources.getDimensionPixelSize(R.dimen.feedback_spacing_small),
                resources.getDimensionPixelSize(R.dimen.feedback_spacing_medium),
                resources.getDimensionPixelSize(R.dimen.feedback_spacing_small),
                resources.getDimensionPixelSize(R.dimen.feedback_spacing_medium)
        );
        // The dimension is read in pixels and divided by the system scaled density to get the sp
        // value that setTextSize expects.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, resources.getDimensionPixelSize(R.dimen.feedback_popup_text_size) / Resources.getSystem().getDisplayMetrics().scaledDensity);

        itemView.setClickable(true);
        itemView.setBackgroundResource(R.drawable.list_selector);
        LanguageViewHolder viewHolder = new LanguageViewHolder(this, itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LanguageViewHolder viewHolder = (LanguageViewHolder) holder;

        String title = "None", key = "None";
        if (position == 0) { // English is first item
            title = "English";
            key = "EN";
        } else { // shifted by one to make room for English
            try {
                // Entries may use capitalised keys (Code, Name) or lower-case ones, and the
                // presence of Code picks the pair. If a lookup throws, the row keeps the None
                // placeholders.
                if (languages.getJSONObject(position - 1).has("Code")) {
                    title = languages.getJSONObject(position - 1).getString("Name");
                    key = languages.getJSONObject(position - 1).getString("Code");
                } else {
                    title = languages.getJSONObject(position - 1).getString("name");
                    key = languages.getJSONObject(position - 1).getString("code");
                }
            } catch (Exception ex) {
            }
        }
        // Ticks the row whose key equals the dialog's current code; since that code starts empty,
        // no row is ticked before a tap.
        viewHolder.checkBox.setChecked(dialog.languageCode.equals(key));
        viewHolder.label.setText(title);
    }
}
