/*
 * Measures the page header once it has been laid out and tells the pager adapter how tall it is.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.ViewTreeObserver;

import au.com.welvavan.evie.Core.HeaderHeightListener;
import au.com.welvavan.evie.Models.AppUtils;

class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final DatePageFragment owner;
    LayoutPreDrawListener(DatePageFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        // The total is the parallax header height plus the header layout height, less 1 dp; 300 px
        // + 48 px − 3 px at 3x density gives 345. The parallax height alone is also saved as
        // owner.headerHeight for updateParallax.
        int headerHeight = 0;
        if (owner.parallaxHeader != null) {
            headerHeight += owner.parallaxHeader.getView().getHeight();
            owner.headerHeight = owner.parallaxHeader.getView().getHeight();
        }
        if (owner.headerLayout != null) {
            headerHeight += owner.headerLayout.getHeight();
        }

        headerHeight -= AppUtils.dpToPx(1, (owner.getActivity()));
        ((HeaderHeightListener)(owner.pager.getAdapter())).onHeaderHeightChanged(headerHeight);

        //remove this listener
        owner.pager.getViewTreeObserver().removeOnPreDrawListener(this);
        // Removing itself makes this a one-time measurement, and returning false skips this frame
        // so the next draw uses the new height.
        return false;
    }
}
