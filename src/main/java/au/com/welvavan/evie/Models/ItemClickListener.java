/*
 * Forwards a click to an ActionHandler, with the row position fixed at construction and the action
 * id taken from the clicked view's tag.
 */
package au.com.welvavan.evie.Models;

import android.view.View;

import au.com.welvavan.evie.Core.Base.ActionHandler;

public class ItemClickListener implements View.OnClickListener {

    private ActionHandler handler;
    private int position;

    public ItemClickListener(ActionHandler actionHandler, int listItemPosition) {
        handler = actionHandler;
        position = listItemPosition;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer; a null tag or any other type throws here.
        handler.handleAction(position, ((Integer)v.getTag()).intValue(), null);
    }

}
