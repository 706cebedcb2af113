/*
 * Draws a horizontal bar filled from the left edge to a fraction of the view's width. Nothing is
 * drawn until setBarColour has supplied a paint, or while the fraction is 0.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ResultBar extends View {
    private Paint barPaint;
    private float percent = 0;

    public ResultBar(Context context) {
        super(context);
    }

    public ResultBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (barPaint != null) {
            if (percent != 0) {
                int width = getWidth();
                int height = getHeight();
                // percent is a fraction rather than 0 to 100: 0.25 on a 400 px wide view fills 0
                // to 100 px.
                int x = (int)(width * percent);
                canvas.drawRect(0, 0, x, height, barPaint);
            }
        }
    }

    public void setBarColour(int c) {
        barPaint = new Paint();
        barPaint.setColor(c);
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

}
