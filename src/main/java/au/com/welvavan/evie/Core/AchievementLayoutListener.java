/*
 * Sizes the overlay's icon layers from the window size once the first layout pass has measured it,
 * then starts the delayed reveal.
 */
package au.com.welvavan.evie.Core;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class AchievementLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{

    final CoreAchievementOverlay overlay;

    AchievementLayoutListener(CoreAchievementOverlay coreachievementoverlay) {
        overlay = coreachievementoverlay;
    }

    @Override
    public void onGlobalLayout()
    {
        // Removed at once so sizing runs only on the first layout pass; otherwise every later
        // layout would resize again and restart the animation.
        overlay.iconView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int i = overlay.getWindow().getDecorView().getWidth();
        int j = overlay.getWindow().getDecorView().getHeight();
        // j becomes the shorter side, so sizes fit both orientations; e.g. 1080x1920 gives j =
        // 1080.
        if (i < j)
        {
            j = i;
        }
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams)overlay.iconView.getLayoutParams();
        float f;
        if (overlay.isTablet())
        {
            f = 0.3F;
        } else
        {
            f = 0.37F;
        }
        // On a phone with j = 1080 the icon is 399 px square (1080 × 0.37, truncated) and the
        // background 972 px (1080 × 0.9).
        layoutparams.width = (int)((float)j * f);
        layoutparams.height = layoutparams.width;
        overlay.iconView.setLayoutParams(layoutparams);
        layoutparams = (RelativeLayout.LayoutParams)overlay.iconBackground.getLayoutParams();
        int k;
        if (overlay.isTablet())
        {
            k = j;
            f = 0.7F;
        } else
        {
            k = j;
            f = 0.9F;
        }
        layoutparams.width = (int)((float)k * f);
        layoutparams.height = layoutparams.width;
        overlay.iconBackground.setLayoutParams(layoutparams);
        // The stars reuse the background's LayoutParams object, so both layers share one square
        // size.
        overlay.iconStars.setLayoutParams(overlay.iconBackground.getLayoutParams());
        overlay.startAnimationDelayed();
    }
}
