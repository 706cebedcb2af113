package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * Page header that scrolls slower than the content under it.
 */
public interface ParallaxHeader {
    View getView();

    int getHeight();

    /**
     * The distance by which the header lags the content's scroll.
     */
    int getParallaxOffset();

    void setParallaxOffset(int offset);
}
