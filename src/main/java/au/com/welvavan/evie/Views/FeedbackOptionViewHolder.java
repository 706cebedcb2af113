/*
 * Holds one option row of the feedback list and turns a tap anywhere on the row into a toggle of
 * that option in the adapter's dialog.
 */
package au.com.welvavan.evie.Views;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import au.com.welvavan.rodean.R;

public class FeedbackOptionViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements View.OnClickListener {

    final FeedbackOptionsAdapter adapter;

    public TextView textView;
    public CheckBox checkBox;

    public FeedbackOptionViewHolder(FeedbackOptionsAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;

        textView = (TextView)itemView.findViewById(R.id.feedback_recycler_text);
        checkBox = (CheckBox)itemView.findViewById(R.id.feedback_recycler_check);

        itemView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Uses the row's current adapter position, which matches the dialog's selection keys for
        // option rows.
        adapter.dialog.toggleOption(getAdapterPosition());

    }
}
