package au.com.welvavan.evie.Core.Page;

import android.view.ViewTreeObserver;

/**
 * Runs once before the next draw, when the profile header has its measured height.
 */
class PreDrawLayoutListener implements ViewTreeObserver.OnPreDrawListener {
    final ProfilePage page;

    PreDrawLayoutListener(ProfilePage page) {
        this.page = page;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so this runs only once.
        page.contentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        // Without a header, headerHeight keeps its previous value.
        if (page.headerLayout != null) {
            page.headerHeight = page.headerLayout.getHeight();
        }
        // true lets this draw go ahead.
        return true;
    }
}
