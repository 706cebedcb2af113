package au.com.welvavan.evie.Models;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to a centred square and draws it as a circle, for profile and speaker avatars.
 */
public class CircleTransform implements Transformation {

    @Override
    public String key() {
        // Picasso caches results under this key, so it must change whenever the drawing does.
        return "circle";
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // The offsets centre the square. For example, 300x200 gives size 200 and an x offset of
        // 50.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // createBitmap may hand back the source itself, so the source is recycled only when a copy
        // was made.
        if (squared != source)
            source.recycle();

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(output).drawCircle(radius, radius, radius, paint);

        // Picasso requires the source to be recycled when a different bitmap is returned.
        squared.recycle();
        return output;
    }
}
