/*
 * One-shot pre-draw listener that scales a view's layout params so its width becomes sizes[0]
 * times ratio, with height scaled by the same factor.
 */
package au.com.welvavan.evie.Models;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ResizeOnPreDraw implements ViewTreeObserver.OnPreDrawListener
{
    final ImageView view;
    final int[] sizes;
    final float ratio;


    ResizeOnPreDraw(ImageView view, int[] sizes, float ratio)
    {
        this.view = view;
        this.sizes = sizes;
        this.ratio = ratio;
    }

    public boolean onPreDraw()
    {
        // Removed first so the resize runs only once.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        // E.g. sizes[0] 200 and ratio 1.5 give 300; a 150 by 100 view gets factor 2, so 300 by
        // 200. Returning false cancels this draw so the next uses the new size.
        if (view.getWidth() != sizes[0] * ratio)
        {
            float newWidth = sizes[0] * ratio;
            float resizeRatio = newWidth / (float) view.getWidth();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = (int) (view.getWidth() * resizeRatio);
            params.height = (int) (view.getHeight() * resizeRatio);
            view.setLayoutParams(params);
            return false;
        }
        return true;
    }
}
