/*
 * Connects gestures to the full-screen page. The constructor puts a touch listener on the page's
 * web view that feeds a GestureDetector, and its SwipeListener reports swipes back to this object.
 * Left and right swipes go to the page's own handlers; up and down swipes are ignored.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.GestureDetector;

import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.Models.PageListener;
import au.com.welvavan.evie.Models.SwipeListener;

/**
 * Turns side swipes on the page's web view into the page's arrow slides.
 */
class FullScreenPageListener implements PageListener {
    final FullScreenWebPage page;
    final GestureDetector detector;

    FullScreenPageListener(FullScreenWebPage page, FragmentActivity activity) {
        this.page = page;
        this.detector = new GestureDetector(activity, new SwipeListener(this));
        page.webView.setOnTouchListener(new SwipeTouchListener(detector));
    }

    @Override
    public void onSwipeLeft() {
        page.onSwipeLeft();
    }

    @Override
    public void onSwipeRight() {
        page.onSwipeRight();
    }

    @Override
    public void onSwipeUp() {
    }

    @Override
    public void onSwipeDown() {
    }
}
