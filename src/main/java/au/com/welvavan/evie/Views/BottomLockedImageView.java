/*
 * Draws a bitmap scaled to the view's width and pinned to the bottom edge. After scaling, a bitmap
 * taller than the view loses rows from its top, and a shorter one leaves empty space above it.
 * setImageBitmap stores the bitmap without passing it to ImageView, onSizeChanged recomputes the
 * source and destination rects on every resize, and onDraw paints only from those rects.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BottomLockedImageView extends ImageView {

    private Rect srcRect, dstRect;
    private Bitmap bitmap;

    public BottomLockedImageView(Context context) {
        super(context);
    }

    public BottomLockedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomLockedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is drawn until a bitmap has been set and rects computed for a size.
        if (bitmap == null || dstRect == null) {
            return;
        }

        canvas.drawBitmap(bitmap, srcRect, dstRect, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        if (bitmap == null) {
            return;
        }

        // Example: a 100x200 bitmap in a 300x400 view gives ratio 3 and newHeight 600, so the top
        // (600-400)/3 = 66 bitmap rows are skipped. A 100x50 bitmap gives newHeight 150 and is
        // drawn whole into rows 250 to 400.
        float widthRatio = w / (float)bitmap.getWidth();
        int newHeight = (int)(widthRatio * (float)bitmap.getHeight());

        if (newHeight > h) {
            dstRect = new Rect(0, 0, w, h);
            srcRect = new Rect(0, (int)(((float)newHeight - (float)h)/widthRatio), bitmap.getWidth(), bitmap.getHeight());
        } else {
            dstRect = new Rect(0, h-newHeight, w, h);
            // A null source rect makes drawBitmap use the whole bitmap.
            srcRect = null;
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {

        this.bitmap = bitmap;
        // A bitmap set after layout, or a new one, gets its rects for the current size at once.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }
}
