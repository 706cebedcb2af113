package au.com.welvavan.evie.Models;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class LayoutUtil {

    /**
     * Adds a vertical, full-width box under a section title and returns it; callers give their
     * first and last rows their own margins, so it has no padding.
     */
    public static LinearLayout addInnerLayout(Context context, LinearLayout parent) {
        LinearLayout inner = new LinearLayout(context);
        inner.setOrientation(LinearLayout.VERTICAL);
        // Full width so rows stretch across the parent; the height follows the content.
        inner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Added to the parent before it is returned, so callers only fill it.
        parent.addView(inner);
        return inner;
    }
}
