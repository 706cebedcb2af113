/*
 * Forwards the agenda view's toggle callback to the session menu, which resizes and toggles the
 * agenda and closes the dropdown.
 */
package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Views.StandaloneInteractiveSession.ExpandListener;

class AgendaToggleListener implements ExpandListener {

    final InteractiveSessionMenuFragment menu;

    AgendaToggleListener(InteractiveSessionMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public void onToggle() {
        menu.positionAgenda();
    }
}
