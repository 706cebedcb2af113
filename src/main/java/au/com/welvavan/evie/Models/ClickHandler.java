package au.com.welvavan.evie.Models;

import android.view.View;

/**
 * A click listener that can also style its row when bound.
 */
public interface ClickHandler extends View.OnClickListener {
    /**
     * Receives the tapped view, alongside the onClick inherited from View.OnClickListener.
     */
    void handleClick(View view);
}
