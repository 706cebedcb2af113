package au.com.welvavan.evie.Models.InteractiveSession;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the discussion messages, each with its author above the text.
 */
public class DiscussionAdapter extends BaseAdapter {
    private ArrayList<DiscussionItem> items;

    public DiscussionAdapter(ArrayList<DiscussionItem> items) {
        // The list is kept by reference, not copied.
        this.items = items;
    }

    /**
     * Swaps in the new items without rebuilding the list; the list's transcript mode keeps the
     * newest message in view.
     */
    public void updateItems(ArrayList<DiscussionItem> items, ListView listView) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // items must not be null, or size() throws.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused through convertView. Both texts are set every time, so no stale message
        // shows.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(items.get(position).name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(items.get(position).text);
        return view;
    }
}
