/*
 * Bottom sheet dialog built entirely in code. create gives an empty sheet, and each addOption call
 * appends one tappable row of icon and label, in call order. Showing the sheet is left to the
 * inherited Dialog.show. A tap on a row dismisses the sheet and then runs that row's action.
 */
package au.com.welvavan.evie.Views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppUtils;

/**
 * Menu sheet at the bottom of the screen; tapping an option closes the sheet and runs its action.
 */
public class OptionSheet extends Dialog {
    private final LinearLayout list;

    /**
     * The title feature has to be requested before setContentView, because Android rejects window
     * features requested after content is set.
     */
    private OptionSheet(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        setContentView(list);
        // The window is pinned to the bottom edge at full width, and its height follows the rows,
        // so the sheet grows by one row per addOption.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static OptionSheet create(Activity activity) {
        return new OptionSheet(activity);
    }

    /**
     * The icon is an image bundled in the assets.
     */
    public void addOption(String label, String iconAsset, final Runnable action) {
        int pad = AppUtils.dpToPx(16, getContext());
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(getContext());
        // An asset that cannot be opened leaves the icon empty. The 24dp slot is still added
        // below, so the labels of all rows line up.
        try {
            icon.setImageBitmap(BitmapFactory.decodeStream(getContext().getAssets().open(iconAsset)));
        } catch (Exception ignored) {
        }
        row.addView(icon, new LinearLayout.LayoutParams(AppUtils.dpToPx(24, getContext()), AppUtils.dpToPx(24, getContext())));
        TextView text = new TextView(getContext());
        text.setText(label);
        text.setTextColor(0xFF202020);
        text.setPadding(pad, 0, 0, 0);
        row.addView(text);
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The sheet is dismissed before the action runs, so an exception thrown by the
                // action still leaves it closed.
                dismiss();
                action.run();
            }
        });
        list.addView(row);
    }
}
