/*
 * Holds the label and checkbox of one language row and turns a tap on the row into a
 * selectLanguage call on the adapter's dialog.
 */
package au.com.welvavan.evie.Views;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import au.com.welvavan.rodean.R;

public class LanguageViewHolder extends ViewHolder implements View.OnClickListener {

    final LanguageAdapter adapter;

    public TextView label;
    public CheckBox checkBox;

    public LanguageViewHolder(LanguageAdapter parent, View itemView) {
        super(itemView);
        adapter = parent;
        label = (TextView) itemView.findViewById(R.id.feedback_recycler_text);
        checkBox = (CheckBox) itemView.findViewById(R.id.feedback_recycler_check);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition gives the row's current position, which the dialog maps to English or
        // to the JSON entry at position minus one.
        adapter.dialog.selectLanguage(getAdapterPosition());
    }
}
