/*
 * Draws a filled circle centred behind the ImageView's image, in a colour read from AppConfig when
 * the view is built.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.AppConfig;

public class CircleButtonView extends ImageView {

    Paint paint;

    public CircleButtonView(Context context) {
        super(context);
        initPaint();
    }

    public CircleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(AppConfig.getInstance(getContext()).getColor(29));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = canvas.getWidth();
        // The diameter is the smaller of width and height, so the circle always fits inside the
        // view.
        float size = canvas.getWidth() > canvas.getHeight() ? canvas.getHeight() : width;
        canvas.drawCircle(canvas.getWidth()/2f, canvas.getHeight()/2f, size/2f, paint);

        super.onDraw(canvas);
    }

    /**
     * Changes only the paint and does not invalidate, so the new colour shows on the next redraw.
     */
    public void setCircleColour(int colour) {
        paint.setColor(colour);
    }

}
