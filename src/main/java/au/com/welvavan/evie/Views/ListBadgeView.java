package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;

public class ListBadgeView extends TextView {
    Paint paint;
    float centerX;
    float centerY;
    float radius;
    String text;

    public ListBadgeView(Context context) {
        super(context);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // Taken from the view at construction; later changes arrive through setTextSize.
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        Typeface tf = Typeface.create("", Typeface.BOLD);
        paint.setTypeface(tf);
        int accentColor = AppConfig.getInstance(context).getColor(11);
        paint.setColor(accentColor);

        // The dot is 3 dp in radius and centred 11 dp from the top.
        radius = AppUtils.dpToPx(3, context);
        centerY = AppUtils.dpToPx(11, context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Float textCenterY;
        // Non-empty text is drawn instead of the dot; null or empty shows the dot.
        if (text != null && text.length() > 0) {
            // The baseline sits at 96% of one line height, so only a single line fits.
            textCenterY = getLineHeight() * 0.96f;
            canvas.drawText(text, centerX, textCenterY, paint);
        } else {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centres the badge within the left padding, assuming getLeft() is 0; integer division
        // drops the half pixel.
        centerX = (getPaddingLeft() - getLeft()) / 2;
    }

    public void setListText(String text) {
        // Invalidates so the new text shows at once.
        this.text = text;
        invalidate();
    }

    /**
     * Sets the text size of the view and of the badge paint.
     *
     * @param size the scaled pixel size.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // The paint takes the pixel size that super computed from the sp value.
        paint.setTextSize(getTextSize());
    }
}
