package au.com.welvavan.evie.Views.TableCells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout cell drawing its selector over the children, so the touch ripple shows on top.
 */
public class ForegroundLinearLayout extends LinearLayout {

    public ForegroundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view's foreground follows its pressed state and touch hotspot.
     */
    public void setForegroundSelector(Drawable selector) {
        // View.setForeground works only from API 23; before that, only FrameLayout drew a
        // foreground.
        setForeground(selector);
    }
}
