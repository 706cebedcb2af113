/*
 * Fits the help screens' background image to the view's measured height after the first layout
 * pass, scaling it through an image matrix; the listener removes itself so the scaling runs only
 * once.
 */
package au.com.welvavan.evie.SharedUI.HelpScreens;

import android.graphics.Matrix;
import android.view.ViewTreeObserver;

/**
 * Scales the background image to the screen height once measured, at the first page's pan.
 */
class BackgroundLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HelpScreenActivity activity;

    BackgroundLayoutListener(HelpScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.backgroundImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The scale comes from height alone and is applied to both axes: a 1920 px view and a 960
        // px drawable give 2.0, so the image keeps its aspect ratio.
        float scale = (float) activity.backgroundImage.getMeasuredHeight() / (float) activity.backgroundImage.getDrawable().getIntrinsicHeight();
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        activity.backgroundImage.setImageMatrix(m);
        activity.backgroundImage.invalidate();
    }
}
