package au.com.welvavan.evie.Views;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;

/**
 * Fits each new image of a FancyImageView inside it, centred, once the view has its size. This is
 * the zoomed-out state double-tap returns to.
 */
class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final FancyImageView owner;
    private Drawable fitted;

    PreDrawListener(FancyImageView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        Drawable d = owner.getDrawable();
        // Always returns true so the frame draws. Skips when there is no image, this image is
        // already fitted, or sizes are unknown, which would divide by zero.
        if (d == null || d == fitted || owner.getWidth() == 0 || d.getIntrinsicWidth() <= 0)
            return true;
        // Remembered so the same image is fitted only once, and later zooms are left alone.
        fitted = d;
        owner.updateMinScale();
        // the same sum as updateMinScale, so the scale equals minScale exactly
        float scale = Math.min(owner.getWidth() / (float) d.getIntrinsicWidth(), owner.getHeight() / (float) d.getIntrinsicHeight());
        owner.matrix = new Matrix();
        owner.matrix.setScale(scale, scale);
        // For example, a 400x200 image in a 200x200 view gives scale 0.5 and a translation of (0,
        // 50).
        owner.matrix.postTranslate((owner.getWidth() - scale * d.getIntrinsicWidth()) / 2f, (owner.getHeight() - scale * d.getIntrinsicHeight()) / 2f);
        owner.setImageMatrix(owner.matrix);
        return true;
    }
}
