package au.com.welvavan.evie.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose fling is scrolled by ScrollHelper.
 */
public class TouchImageView extends ImageView {
    /**
     * Behaves as a plain ImageView; scrolling is driven from outside.
     */
    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
