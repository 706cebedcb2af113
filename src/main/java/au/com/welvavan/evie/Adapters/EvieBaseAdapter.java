package au.com.welvavan.evie.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter with section headers: rows sharing a header id belong to one section, whose
 * header a StickyListView pins at the top.
 */
public abstract class EvieBaseAdapter extends BaseAdapter {
    private final Context context;

    public EvieBaseAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Subclasses implement this form; the three-argument override below calls it and never passes
     * the parent on.
     */
    public abstract View getView(int position, View convertView);

    public abstract View getHeaderView(int position, View convertView);

    /**
     * Rows that return equal ids share one section and one pinned header.
     */
    public abstract long getHeaderId(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView);
    }
}
