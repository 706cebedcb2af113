/*
 * Passes each card action and its module index, which may be null, unchanged to the menu's
 * handleMenuAction.
 */
package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Views.StandaloneInteractiveSession.CardListener;

/**
 * Opens what the interact card's tapped action names.
 */
class CardClickListener implements CardListener {

    final InteractiveSessionMenuFragment menu;

    CardClickListener(InteractiveSessionMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public void onCardAction(Integer moduleIndex, int action) {
        menu.handleMenuAction(moduleIndex, action);
    }
}
