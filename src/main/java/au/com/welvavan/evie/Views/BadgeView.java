/*
 * Draws a circular badge behind the TextView's own text, with an optional fill and an optional 2dp
 * outline, and pops the badge into view with a scaling, rotating animation. Colours come from
 * setColours or setCircleColour, which build the paints that onDraw checks for; until one of them
 * is called only the text is drawn.
 */
package au.com.welvavan.evie.Views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppUtils;

public class BadgeView extends TextView {

    private Paint fillPaint, strokePaint;

    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Animates only when the badge is hidden, so repeated calls on a visible badge do nothing. It
     * starts at a tenth of its size, turned a quarter turn back, and overshoots slightly past full
     * size before settling.
     */
    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            setScaleX(0.1f);
            setScaleY(0.1f);
            setRotation(-90);
            animate().setInterpolator(new OvershootInterpolator()).scaleX(1).scaleY(1).rotation(0).start();
        }
    }

    public void setColours(int fillColour, int strokeColour) {
        // set border and fill

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColour);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColour);
        strokePaint.setStyle(Paint.Style.STROKE);
        // 2dp converted to pixels for the current screen density.
        strokePaint.setStrokeWidth(AppUtils.dpToPx(2, getContext()));

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The fill is drawn before the outline so the border sits on top, and both are drawn
        // before super.onDraw so the text lies over the circle. The radius is half the canvas
        // width, whatever the height.
        if (fillPaint != null) {
            canvas.drawCircle(canvas.getWidth() / 2f, canvas.getHeight() / 2f, canvas.getWidth() / 2f, fillPaint);
        }
        if (strokePaint != null) {
            canvas.drawCircle(canvas.getWidth() / 2f, canvas.getHeight() / 2f, canvas.getWidth() / 2f, strokePaint);
        }

        super.onDraw(canvas);
    }

    /**
     * Replaces only the fill paint, so any outline set by setColours is kept.
     */
    public void setCircleColour(int colour) {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(colour);

        invalidate();
    }

}
