/*
 * Circular progress ring that stays hidden until setRunning(true). It draws a light grey full ring
 * plus an orange arc that grows clockwise from the top in proportion to current out of maxValue.
 * onSizeChanged builds the ring geometry and the paints from the view size. setCurrent redraws
 * only when the value changes. Stopping fades the view out over one second instead of setting it
 * GONE.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ANProgressLoadingView extends View {

    /**
     * Both ratios apply to the shorter side: the ring's radius is 30% of it and its stroke width
     * is 0.5%.
     */
    private static float RING_RATIO = 0.3f;
    private static float STROKE_RATIO = 0.005f;

    private float radius;
    private float strokeWidth;
    private float maxValue = 100;
    private float current = 0;

    private RectF bounds;
    private Paint backPaint;
    private Paint progressPaint;
    private boolean running = false;

    public ANProgressLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void initPaints() {
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setColor(0xffD2D2D2);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(0xfff26522);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    public float getCurrentRotation() {
        // For example, current 25 out of 100 gives a 90-degree sweep.
        return (current / maxValue) * 360f;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (!running) {
            return;
        }

        float rotation = getCurrentRotation();
        canvas.drawOval(this.bounds, backPaint);
        // -90 starts the arc at twelve o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(this.bounds, -90, rotation, false, progressPaint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {

        super.onSizeChanged(width, height, oldWidth, oldHeight);

        float small = width > height ? height : width;
        radius = small * RING_RATIO;
        strokeWidth = small * STROKE_RATIO;
        // Worked example: a 400x300 view gives small 300, radius 90 and stroke 1.5, so bounds run
        // from (110, 60) to (290, 240). width / 2 is integer division, so odd sizes lose half a
        // pixel.
        bounds = new RectF(width / 2 - radius, height / 2 - radius, width / 2 + radius, height / 2 + radius);

        // The paints are rebuilt here because their stroke width depends on the size. Before the
        // first size change they are null.
        initPaints();
    }


    public void setCurrent(int current) {
        // The ints convert exactly to floats, so an unchanged value skips the redraw.
        if (this.current == (float)current) {
            return;
        }

        this.current = (float)current;

        invalidate();
    }

    public void setRunning(boolean running) {
        this.running = running;
        if (running) {
            this.setVisibility(View.VISIBLE);
            // The kept fade-out of the last stop would hold the view at zero alpha.
            clearAnimation();
            invalidate();

        } else {
            Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setDuration(1000);
            // setFillAfter keeps the view at zero alpha after the fade ends. Its visibility stays
            // VISIBLE, and since running is already false, onDraw stops drawing.
            fadeOutAnimation.setFillAfter(true);
            this.startAnimation(fadeOutAnimation);
        }
    }
}
