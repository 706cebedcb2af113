/*
 * Drives the help pager's side effects as pages move, with all state held in the owning
 * HelpScreenActivity and read or changed directly. A touch or settle cancels auto-advance and
 * hides the swipe hint. Scrolling pans the background image and slides the Done button. Landing on
 * a page either pins the Done button in place or restarts the auto-advance timer.
 */
package au.com.welvavan.evie.SharedUI.HelpScreens;

import android.graphics.Matrix;

import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.rodean.R;

public class HelpPageChangeListener implements ViewPager.OnPageChangeListener {
    final HelpScreenActivity activity;

    public HelpPageChangeListener(HelpScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any non-idle state, whether dragging or settling, counts as user interaction.
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            activity.autoAdvanceTimer.cancel();
            activity.hideSwipeAssist();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Background animation
        if (activity.backgroundImage != null && !activity.getResources().getBoolean(R.bool.is_tablet)) {
            // Animate the background image matrix
            float scaleFactor = (float)activity.backgroundImage.getMeasuredHeight() / (float)activity.backgroundImage.getDrawable().getIntrinsicHeight();
            float intrinsicHeight = (float)activity.backgroundImage.getDrawable().getIntrinsicHeight();
            float availablePerStep = intrinsicHeight / activity.viewPager.getAdapter().getCount();
            // Pans by the drawable's intrinsic height split evenly per page, in drawable units,
            // before the scale is applied. With a 1200 px tall drawable and 4 pages each step is
            // 300, so position 1 at offset 0.5 translates by -450.
            float translationX = -(((float) position + positionOffset) * availablePerStep);
            Matrix m = activity.backgroundImage.getImageMatrix();
            m.setTranslate(translationX, 0);
            m.postScale(scaleFactor, scaleFactor);
            activity.backgroundImage.invalidate();
        }

        // Done button animation
        if (position >= activity.viewPager.getAdapter().getCount() - 1 && positionOffset < 0 ||
            position == activity.viewPager.getAdapter().getCount() - 2 && positionOffset > 0) {
            // On the second-to-last page, an offset of 0.25 with an 80 px button gives 60 px, so
            // the button rises as the last page arrives.
            activity.doneButton.setTranslationY(activity.doneButton.getMeasuredHeight() * (1 - positionOffset));
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (position >= activity.viewPager.getAdapter().getCount() - 1) {
            activity.doneButton.setTranslationY(0);
        } else {
            activity.autoAdvanceTimer.start();
        }
    }
}
