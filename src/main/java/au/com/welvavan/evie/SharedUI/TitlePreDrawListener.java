/*
 * Shrinks the menu title 2 px per pass before drawing until it fits on two lines or reaches 12 px,
 * then stops listening.
 */
package au.com.welvavan.evie.SharedUI;

import android.util.TypedValue;
import android.view.ViewTreeObserver;

/**
 * Shrinks the menu title once laid out until it fits on two lines.
 */
class TitlePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final InteractiveSessionMenuFragment menu;

    TitlePreDrawListener(InteractiveSessionMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public boolean onPreDraw() {
        // Before layout the line count is unknown, so drawing goes ahead.
        if (menu.titleView.getLayout() == null)
            return true;
        if (menu.titleView.getLineCount() > 2 && menu.titleView.getTextSize() > 12) {
            menu.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, menu.titleView.getTextSize() - 2);
            // Skipping this draw lets the smaller text be laid out and checked again; 20 px over
            // three lines goes to 18, then 16, until it fits.
            return false;
        }
        menu.titleView.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
