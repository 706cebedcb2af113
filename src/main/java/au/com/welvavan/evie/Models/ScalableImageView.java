/*
 * ImageView that fills the available width and takes its height from the drawable's proportions or
 * from a set aspect ratio. It implements ParallaxHeader by shifting and clipping its drawing as
 * the offset grows. setParallaxOffset stores the offset and redraws only on change. onDraw moves
 * the image up by half the offset and clips the bottom by the full offset, so the visible part
 * shrinks from below while the image moves at half the rate.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Views.ParallaxHeader;

public class ScalableImageView extends ImageView implements ParallaxHeader {

    public boolean measureEnabled = true;
    public boolean useRatio = false;
    public float aspectRatio = 0f;

    private int parallaxOffset = 0;

    public ScalableImageView(Context context) {
        super(context);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getParallaxOffset() {
        return parallaxOffset;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Once the offset reaches the canvas height nothing would remain visible, so drawing is
        // skipped.
        if (parallaxOffset >= canvas.getHeight()) return;

        canvas.save();

        canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight() - parallaxOffset);
        // For example, offset 100 on a 400-high canvas keeps rows 0 to 300 and shifts the content
        // up by 50. Integer division rounds odd offsets toward zero.
        canvas.translate(0, parallaxOffset / -2);

        super.onDraw(canvas);

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            Drawable drawable = getDrawable();

            if (drawable == null) {
                // useRatio matters only when there is no drawable. Without it, the empty view
                // measures 0x0 and takes no space.
                if (useRatio) {
                    int width = MeasureSpec.getSize(widthMeasureSpec);
                    // aspectRatio is height over width, so width 360 with ratio 0.5 gives height
                    // 180.
                    int height = (int)(width * aspectRatio);
                    setMeasuredDimension(width, height);
                } else {
                    setMeasuredDimension(0, 0);
                }
            } else {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // Height keeps the drawable's proportions, so a 1200x800 image at width 600 gives
                // 400. A zero intrinsic width throws ArithmeticException and lands in the catch.
                // Any positive aspectRatio overrides the result.
                int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();

                if (aspectRatio > 0) {
                    height = (int) (width * aspectRatio);
                }
                setMeasuredDimension(width, height);
            }
        } catch(Exception ex) {
            // On any failure, measurement falls back to ImageView's own rules and measureEnabled
            // is set to false.
            measureEnabled = false;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setParallaxOffset(int i) {
        if (i == parallaxOffset) return;
        parallaxOffset = i;
        this.invalidate();
    }
}
