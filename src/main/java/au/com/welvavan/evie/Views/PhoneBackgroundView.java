/*
 * Paints a full-screen background into a cached off-screen bitmap and copies that bitmap to the
 * screen on each draw. The cache is rebuilt from AppConfig whenever the view gets a non-zero size:
 * a fill colour first, then a bottom image stretched to full width and pinned to the bottom edge,
 * then a top image stretched to full width and pinned to the top edge. The top image is drawn
 * last, so it covers the bottom one where they overlap.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.ImageLoader;

public class PhoneBackgroundView extends View {

    Paint paint;
    Bitmap background;

    public PhoneBackgroundView(Context context) {
        super(context);
        initPaint();
    }

    public PhoneBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PhoneBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setFilterBitmap(true);
    }

    private void rebuildBackground() {
        EvieLog.logIfNotEmpty("Rebuilding Menu");

        // The previous cached bitmap is released before a new one sized to the current view
        // replaces it.
        if (background != null) {
            background.recycle();
        }

        AppConfig appConfig = AppConfig.getInstance(getContext());

        //Create a paint
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(true);

        //Create a background bitmap based on the size of this view
        background = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);

        //Generate a canvas for drawing the background
        Canvas c = new Canvas(background);

        //Fill the canvas with the background colour
        c.drawColor(appConfig.getColor( 2 ));

        //Draw the background bottom image
        String bg = appConfig.getImage(3, 1, 102);
        // Image strings of three characters or fewer are treated as no image, so the colour fill
        // shows through.
        if (bg != null && bg.length() > 3) {
            Bitmap i = ImageLoader.getBitmap(getContext(), bg);
            if (i != null) {
                float imageNaturalWidth = i.getWidth();
                float imageNaturalHeight = i.getHeight();
                // The width fixes the scale: a 540x300 image in a 1080-wide view gets factor 2.0
                // and height 600, so it fills the bottom 600 pixels.
                float scaleFactor = this.getWidth() / imageNaturalWidth;
                float scaledImageHeight = imageNaturalHeight * scaleFactor;

                RectF r = new RectF(0, this.getHeight() - ((int) scaledImageHeight), this.getWidth(), this.getHeight());

                c.drawBitmap(i, null, r, p);
                // The pixels are already copied into the cached bitmap, so the decoded source can
                // be freed at once.
                i.recycle();
            }
        }

        //Draw the background top image
        String fg = "";

        //If the screen is at least twice as tall as it is wide then we use a portrait image
        if (((float) this.getHeight() / (float) this.getWidth()) >= 2) {
            // A 1080x2160 view gives a ratio of exactly 2.0, so it asks for the tall variant
            // first.
            fg = appConfig.getImage(3, 1, 111);
        }

        //If that did not overwrite the image then use the standard background
        if (fg == null || fg.equals("")) {
            // Used when the view is shorter than 2:1 or when no tall variant is configured.
            fg = appConfig.getImage(3, 1, 101);
        }

        if (fg != null && fg.length() > 3) {
            Bitmap i = ImageLoader.getBitmap(getContext(), fg);
            if (i != null) {
                float imageNaturalWidth = i.getWidth();
                float imageNaturalHeight = i.getHeight();
                float scaleFactor = this.getWidth() / imageNaturalWidth;
                float scaledImageHeight = imageNaturalHeight * scaleFactor;

                // The image is anchored at the top, and anything that runs past the bottom of the
                // bitmap is clipped by the canvas.
                RectF r = new RectF(0,0, this.getWidth(), scaledImageHeight);

                c.drawBitmap(i, null, r, p);
                i.recycle();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This happens only if drawing runs before a non-zero size has been reported.
        if (background == null) {
            Log.w("EVENTAPP","Background not created");
        } else {
            canvas.drawBitmap(background,0,0, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Bitmap.createBitmap throws for a zero width or height, so empty sizes skip the rebuild
        // and keep the old cache.
        if (w > 0 && h > 0) {
            rebuildBackground();
        }
    }
}
