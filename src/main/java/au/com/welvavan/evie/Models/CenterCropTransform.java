/*
 * Picasso transformation that scales a bitmap until its height matches the target ImageView, then
 * crops the middle horizontally to the view's exact size. The view's current width and height are
 * read on every key and transform call, so the view must already be laid out: Bitmap.createBitmap
 * throws for a zero width or height.
 */
package au.com.welvavan.evie.Models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

public class CenterCropTransform implements Transformation {
    private ImageView imageView;

    public CenterCropTransform(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public String key() {
        // The key includes the view size, so cached results are kept separately per view size.
        return getClass().getName() + "-" + imageView.getWidth() + "x" + imageView.getHeight();
    }

    @Override
    public Bitmap transform(Bitmap source) {
        float scaleFactor = 1;
        int imageW = imageView.getWidth();
        int imageH = imageView.getHeight();

        // Scaling keys off height only, and the width follows proportionally. Example: a 300x200
        // view and an 800x400 source give a factor of 0.5, so the scaled bitmap is 400x200.
        if (source.getHeight() != imageH) {
            scaleFactor = (float)imageH / (float)source.getHeight();
        }

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                                    source,
                                    (int) (source.getWidth() * scaleFactor),
                                    (int) (source.getHeight() * scaleFactor),
                                    true);

        Bitmap output = Bitmap.createBitmap(imageW, imageH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // The source rect trims (scaledWidth - viewWidth) / 2 from each side. In the 400x200
        // example that is 50, giving columns 50 to 350, exactly 300 wide, drawn into the full
        // 300x200 output.
        canvas.drawBitmap(scaledBitmap,
                new Rect((int) ((scaledBitmap.getWidth() - imageW) / 2.0f), 0,
                scaledBitmap.getWidth() - (int) ((scaledBitmap.getWidth() - imageW) / 2.0f),
                        scaledBitmap.getHeight()),
                new RectF(0, 0, imageW, imageH),
                paint);

        //  recycle the original bitmap as we don't need it any more
        source.recycle();
        // The scaled copy is only an intermediate, since its pixels have already been drawn into
        // output.
        scaledBitmap.recycle();
        return output;
    }
}
