/*
 * Draws a bitmap icon over a normal TextView: the text draws first, then the icon is scaled into a
 * square computed from the view height whenever the size changes.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconButton extends TextView {

    private Bitmap icon;

    private RectF bounds;

    public IconButton(Context context) {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw (canvas);
        // Nothing is drawn until both an icon is set and a size has been seen.
        if (icon == null || bounds == null) {
            return;
        }
        canvas.drawBitmap(icon, null, bounds, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The square runs from 20% to 80% of the height on both axes, so h = 100 gives (20, 20,
        // 80, 80), placing the icon at the left edge.
        bounds = new RectF(h * .2f,h*.2f,h*.80f,h*.80f);
    }

    public void setIcon(int id) {
        this.icon = BitmapFactory.decodeResource(getResources(), id);
    }

    public void setIcon(Bitmap b) {
        icon = b;
    }
}
