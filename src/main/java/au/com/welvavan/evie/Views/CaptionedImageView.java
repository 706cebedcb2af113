/*
 * Draws an image with a centred caption beneath it into one cached bitmap the size of the view.
 * Each time the view gets a non-zero size, renderCover loads the image by URL through ImageLoader,
 * falling back to a bundled default if that returns null. It scales the image to the full width
 * and, if cornerRadius is non-zero, passes it through ImageLoader.tintBitmap. It then writes the
 * caption below the image, and onDraw only copies the finished bitmap.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.rodean.R;

public class CaptionedImageView extends View {

    String caption, imageUrl;
    /**
     * A non-zero value is passed to ImageLoader.tintBitmap as its second argument; 0 skips that
     * call.
     */
    int cornerRadius;
    int textColor;
    Bitmap cover = null;

    Paint paint;

    public CaptionedImageView(Context context, String captionText, String artworkUrl, int cornerRadius, int textColor){
        super(context);
        this.caption = captionText;
        this.imageUrl = artworkUrl;
        this.cornerRadius = cornerRadius;
        this.textColor = textColor;
        setContentDescription(caption);
    }

    private void renderCover(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // The previous cover is recycled before a new one is allocated, so each size change keeps
        // only one cover bitmap.
        if (cover != null){
            cover.recycle();
            cover = null;
        }
        cover = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cover);
        Bitmap coverImage = ImageLoader.getBitmap(getContext(), imageUrl);
        if (coverImage == null) coverImage = BitmapFactory.decodeResource(getResources(), R.drawable.mi_default);

        // The height scales by the width ratio, measured before any tint. For example, a 520x390
        // image in a 260-wide view gives ratio 0.5 and coverDims 195.
        float coverScaleRatio = (float)getWidth() / (float)coverImage.getWidth();
        int coverDims = (int)(coverImage.getHeight()*coverScaleRatio);

        if (cornerRadius != 0) coverImage = ImageLoader.tintBitmap(coverImage, cornerRadius);
        if (coverImage != null){
            canvas.drawBitmap(coverImage, null, new RectF(0, 0, getWidth(), coverDims), paint);
            coverImage.recycle();
        }
        canvas.save();
        // The caption's top edge starts right under the image; any text past the bitmap's height
        // is clipped.
        canvas.translate(0, coverDims);
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(textColor);
        // The caption size is 15% of the view width (39px at 260 wide), wrapped to the view width
        // with line spacing 0.9.
        float textSize = (float)getWidth()*0.15f;
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        StaticLayout textLayout = new StaticLayout(caption, textPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, true);
        textLayout.draw(canvas);
        canvas.restore();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until the first non-zero size has produced a cover.
        if (cover != null) canvas.drawBitmap(cover, 0, 0, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) renderCover();
    }
}
