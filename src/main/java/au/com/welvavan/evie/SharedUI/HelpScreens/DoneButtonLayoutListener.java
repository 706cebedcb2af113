package au.com.welvavan.evie.SharedUI.HelpScreens;

import android.view.ViewTreeObserver;

/**
 * Starts the done button one height down, from where it rises on the last page; with a single
 * page it shows at once.
 */
class DoneButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HelpScreenActivity activity;

    DoneButtonLayoutListener(HelpScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Runs once; the measured height is only known after layout.
        activity.doneButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // A missing page list counts as a single page.
        boolean single = activity.helpScreens == null || activity.helpScreens.size() <= 1;
        activity.doneButton.setTranslationY(single ? 0 : activity.doneButton.getMeasuredHeight());
    }
}
