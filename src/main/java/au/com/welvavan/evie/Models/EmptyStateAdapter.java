/*
 * Stands in for a list's adapter when there is nothing to show, reporting exactly one row whose
 * view is a centred, padded message read from the module strings.
 */
package au.com.welvavan.evie.Models;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.welvavan.rodean.R;

// shows a single message row in place of an empty list

public class EmptyStateAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh TextView is built on every call; convertView is never reused.
        TextView view = new TextView(parent.getContext());
        // 100 dp is converted to pixels for this screen's density and applied to both top and
        // bottom, so the message sits well inside the list area.
        int paddingPx = AppUtils.dpToPx(100, parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, paddingPx, 0, paddingPx);
        view.setTextColor(parent.getContext().getResources().getColor(R.color.textSubDefault));
        view.setText(AppConfig.getInstance(parent.getContext()).getModuleString(EvieLog.STRING_NO_ITEMS));
        // Resource id 0 clears any background.
        view.setBackgroundResource(0);
        return view;
    }

}
