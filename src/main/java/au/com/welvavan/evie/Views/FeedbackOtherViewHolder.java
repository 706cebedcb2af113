/*
 * Holds the free-text "other" row and feeds each edit of its box back to the feedback dialog
 * through the adapter. The holder is its own text watcher, so the listener is added once per
 * holder and stays with it when the row is rebound.
 */
package au.com.welvavan.evie.Views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.rodean.R;

public class FeedbackOtherViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements TextWatcher {

    final FeedbackOptionsAdapter adapter;

    public TextView textView;
    public EditText editText;

    public FeedbackOtherViewHolder(FeedbackOptionsAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;

        textView = (TextView)itemView.findViewById(R.id.feedback_text);
        editText = (EditText)itemView.findViewById(R.id.feedback_edit_text);
        // The hint text comes from the same AppConfig the adapter uses for its labels.
        editText.setHint(adapter.textProvider.getModuleString(EvieLog.otherHint));
        editText.addTextChangedListener(this);

    }

    @Override
    public void afterTextChanged(Editable s) {

        // The bind's own setText gives back the dialog's value; only a change is applied, since
        // an update during the list's layout is refused.
        if (!s.toString().equals(adapter.dialog.otherText == null ? "" : adapter.dialog.otherText))
            adapter.dialog.applyOtherText(s.toString());

    }

    /**
     * Only the finished text matters, so this and the next callback do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
