/*
 * Runs once, just before the full-screen page is first drawn, to push the back arrow off its
 * screen edge at once so that it starts out of view.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.ViewTreeObserver;

import au.com.welvavan.evie.Models.AppUtils;

class ArrowSlidePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final FullScreenWebPage page;

    ArrowSlidePreDrawListener(FullScreenWebPage fullScreenWebPage) {
        page = fullScreenWebPage;
    }

    @Override
    public boolean onPreDraw() {
        // Removes itself first so the offset is applied a single time; if it stayed registered,
        // every later draw would shift the arrow again.
        page.mainLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        // A left-side arrow moves left (negative X) and a right-side one moves right, by the
        // arrow's width plus 16dp, with zero duration so no motion is seen.
        int direction = page.arrowOnLeft ? -1 : 1;
        page.backArrow.animate()
                .translationXBy(direction * (page.backArrow.getWidth() + AppUtils.dpToPx(16, page.getActivity())))
                .setDuration(0)
                .start();
        return true;
    }
}
