/*
 * Draws a white fill over its bounds, then a light grey bar over it, inset from the left and right
 * by the given pixel amounts.
 */
package au.com.welvavan.evie.Views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class PaddedDividerDrawable extends Drawable {

    /**
     * Insets default to zero, so the no-argument form draws the bar across the full width.
     */
    private int leftInset = 0;
    private int rightInset = 0;

    Paint accentPaint;
    Paint fillPaint;

    public PaddedDividerDrawable() {
        initPaints();
    }

    public PaddedDividerDrawable(int left) {
        this.leftInset = left;
        initPaints();
    }

    public PaddedDividerDrawable(int left, int right) {
        this.leftInset = left;
        this.rightInset = right;
        initPaints();
    }

    private void initPaints() {
        accentPaint = new Paint();
        accentPaint.setColor(0xffeeeeee);

        fillPaint = new Paint();
        fillPaint.setColor(0xffffffff);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), fillPaint);
        // The bar starts at x = leftInset, not at bounds.left plus it; with bounds 0..500 and
        // insets 16 and 8, the bar covers x 16 to 492.
        canvas.drawRect(leftInset, getBounds().top, getBounds().right - rightInset, getBounds().bottom, accentPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        // UNKNOWN reports no opacity information; setAlpha and setColorFilter ignore their
        // arguments.
        return PixelFormat.UNKNOWN;
    }
}
