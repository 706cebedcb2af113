/*
 * Receives a view with its left, top, right and bottom bounds when they change.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

public interface ViewPositionListener {
    void onPositionChanged(View view, int left, int top, int right, int bottom);
}
