/*
 * Image view that draws its bitmap scaled into a computed rectangle, with height derived from
 * width by formatRatio and the drawn width narrowed by formatWidth and a padding rule. onMeasure
 * sets the height, onSizeChanged places the drawing bounds horizontally, and onDraw paints the
 * bitmap or a light grey fill when none is set.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Great for banner images and the like, pass in a format ratio like 0.5 for 2:1
 */
public class RatioImageView extends ImageView
{
    private Bitmap bitmap;
    private RectF bounds;
    private float formatWidth = 1;
    private float formatRatio = 0.5f;
    // 1 full width, 2 centred, 3 right aligned, 4 left with padding, 5 right with padding, 6 padded on both sides
    private int layoutRule= 1;
    /**
     * Pixels removed from the width once by rules 4 and 5 and twice by rule 6.
     */
    private int paddingSize = 0;

    private Paint paint;

    public RatioImageView(Context context)
    {
        super(context);
        initPaint();
    }

    private void initPaint()
    {
        paint = new Paint();
        paint.setFilterBitmap(true);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (bitmap == null) {
            canvas.drawARGB(0xff,230,230,230);
        }
        else {
            canvas.drawBitmap(bitmap, null, bounds, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        try {
            // The measured width stays the full spec width; only the height follows the rule. For
            // width 1000, rule 6, padding 20, formatWidth 1 and formatRatio 0.5: 1000 - 40 = 960,
            // giving height 480.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);

            switch (layoutRule) {
                case 4:
                case 5:
                    width = width - paddingSize;
                    break;
                case 6:
                    width = width - (paddingSize * 2);
                    break;
            }

            int thumbWidth = (int)(width * formatWidth);
            setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), (int)(thumbWidth * formatRatio));
        } catch (Exception ex) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        int width = w;
        switch (layoutRule) {
            case 4:
            case 5:
                width = w - paddingSize;
                break;
            case 6:
                width = w - (paddingSize * 2);
                break;
        }

        int imgWidth = (int)(width * formatWidth);

        // Rule 1 keeps x at 0. With w 1000 and formatWidth 0.8, rule 2 gives imgWidth 800 and x
        // 100; rule 5 with padding 20 gives imgWidth 784 and x 196.
        float x = 0;
        switch (layoutRule) {
            case 3:
                x = w - imgWidth;
                break;
            case 2:
                x = (w - imgWidth) / 2;
                break;
            case 4:
            case 6:
                x = paddingSize;
                break;
            case 5:
                x = w - paddingSize - imgWidth;
                break;
        }

        // The bitmap is stretched to this rectangle at the full view height, not cropped.
        bounds = new RectF(x, 0, x+imgWidth, h);
    }

    /**
     * Setters ignore out-of-range values and do not request a new layout, so a change shows after
     * the next measure.
     */
    public void setFormatRatio(float ratio)
    {
        if (ratio >= 0) {
            this.formatRatio = ratio;
        }
    }

    public void setFormatWidth(float size)
    {
        if (size >= 0 && size <= 1) {
            this.formatWidth = size;
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        // Other drawable types are ignored and the previous bitmap stays.
        if (drawable instanceof BitmapDrawable) {
            this.bitmap = ((BitmapDrawable)drawable).getBitmap();
            invalidate();
        }
    }

    public void setLayoutRule(int rule)
    {
        if (rule >= 1 && rule <= 6) {
            this.layoutRule = rule;
        }
    }

    public void setPaddingSize(int px)
    {
        if (px >= 0) {
            this.paddingSize = px;
        }
    }
}
