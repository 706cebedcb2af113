package au.com.welvavan.evie.SharedUI.HelpScreens;

import android.view.ViewTreeObserver;

/**
 * Parks the swipe-assist button off its place once it is measured; the timer brings it in.
 */
class SwipeAssistLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HelpScreenActivity activity;

    SwipeAssistLayoutListener(HelpScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Runs once; the measured width is only known after layout.
        activity.swipeAssistButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Shifted right by its own width, so it starts just outside its laid-out place.
        activity.swipeAssistButton.setTranslationX(activity.swipeAssistButton.getMeasuredWidth());
    }
}
