/*
 * A square view that draws one filled circle in its secondary colour, which other code changes
 * through the SecondaryColorable interface. Each colour change rebuilds the paint and invalidates
 * the view, and onMeasure keeps the view square so the circle fills it.
 */
package au.com.welvavan.evie.Views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import au.com.welvavan.evie.SharedUI.HelpScreens.SecondaryColorable;

public class CircleColorView extends View implements SecondaryColorable {

    private int secondaryColour;
    private Paint paint;

    public CircleColorView(Context context) {
        super(context);
        init();
    }

    public CircleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleColorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Red in the layout editor and white at run time, until setSecondaryColor is called.
        secondaryColour = (isInEditMode() ? Color.RED : Color.WHITE);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(secondaryColour);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the width; because onMeasure makes the view square, the circle
        // touches all four edges.
        canvas.drawCircle(canvas.getWidth()/2f, canvas.getHeight()/2f, canvas.getWidth()/2f, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Make sure view is square
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The smaller of the two offered sizes is used for both sides, whatever the measure modes;
        // for example, 300 by 200 becomes 200 by 200.
        width = width > height ? height : width;
        setMeasuredDimension(width, width);
    }

    @Override
    public void setSecondaryColor(int color) {
        secondaryColour = color;
        initPaint();
        invalidate();
    }

}
