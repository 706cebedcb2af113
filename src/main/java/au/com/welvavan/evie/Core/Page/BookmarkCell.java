/*
 * Builds one filter cell: an icon above a label in a vertical column, with each cell taking an
 * equal share of its row. Clicks go through BookmarkToggleListener, which calls select or
 * deselect. These set or clear this cell's bit in the host's shared filterFlags and retint the
 * icon with the highlight or plain tint colour. createView must run before select or deselect,
 * because only createView creates the icon they retint.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.rodean.R;

class BookmarkCell {
    final ScheduleFragment host;
    private String label;
    private ImageView icon;
    private int iconRes;
    /**
     * Bit mask that this cell adds to or removes from host.filterFlags.
     */
    private int flag;

    /**
     * Read by BookmarkToggleListener to decide which way a click flips the cell.
     */
    boolean selected;

    public BookmarkCell(ScheduleFragment host, String label, int icon, int flag) {
        this.host = host;
        selected = false;
        this.label = label;
        iconRes = icon;
        this.flag = flag;
    }

    public View createView() {
        LinearLayout layout = new LinearLayout(host.getContext());
        // Zero width with weight 1 lets sibling cells in a horizontal row split the width evenly,
        // whatever their label length.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.topMargin = AppUtils.dpToPx(8, host.getContext());
        params.bottomMargin = AppUtils.dpToPx(8, host.getContext());
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);

        icon = new ImageView(host.getContext());
        icon.setBackgroundDrawable(host.getResources().getDrawable(R.drawable.icon_bookmark));
        // Cells start in the unselected tint, even if the selected field was set earlier.
        icon.setImageBitmap(ImageLoader.tintResource(host.getContext(), iconRes, host.iconTint));

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(24, host.getContext()),
                AppUtils.dpToPx(24, host.getContext()));
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        icon.setLayoutParams(iconParams);

        TextView txt = new TextView(host.getContext());
        txt.setText(label);

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER_HORIZONTAL;
        txt.setLayoutParams(labelParams);

        layout.addView(icon);
        layout.addView(txt);

        layout.setOnClickListener(new BookmarkToggleListener(this));

        return layout;
    }

    public void select() {
        selected = true;

        // Adds any bits of the flag that are missing. For example, flag 4 with filterFlags 1 gives
        // 5. Running it again leaves 5.
        if ((host.filterFlags & flag) != flag)
            host.filterFlags |= flag;

        icon.setImageBitmap(ImageLoader.tintResource(host.getContext(), iconRes, host.highlightColor));
    }

    public void deselect() {
        selected = false;

        // Clears the flag only when all of its bits are set. For example, 5 with flag 4 gives 1. A
        // multi-bit flag that is only partly set, such as filterFlags 2 with flag 6, is left
        // unchanged.
        if ((host.filterFlags & flag) == flag)
            host.filterFlags &= ~flag;

        icon.setImageBitmap(ImageLoader.tintResource(host.getContext(), iconRes, host.iconTint));
    }
}
