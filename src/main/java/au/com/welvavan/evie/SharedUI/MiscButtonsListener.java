/*
 * Handles the session menu's schedule, map and contact buttons. Schedule and map each look up
 * items for a fixed template id and open the first item's module; when no items are found, the
 * click does nothing. Contact builds a NavigationRequest for a fixed item, with a title read from
 * AppConfig, and pushes it through the navigator.
 */
package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;
import au.com.welvavan.evie.Models.PreferenceData.ItemLookup;
import au.com.welvavan.evie.screens.NavigationRequest;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.MiscButtonListener;

import java.util.List;

class MiscButtonsListener implements MiscButtonListener {

    final InteractiveSessionMenuFragment menu;

    MiscButtonsListener(InteractiveSessionMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public void onScheduleClicked() {
        // Only the first schedule returned is opened; any later ones are ignored.
        List<ContentItem> schedules = PageRepository.getItems(menu.getContext(), 30);

        if(schedules.size() > 0) {
            menu.openModule(30, schedules.get(0).getModuleId(), 1, null);
        }
    }

    @Override
    public void onMapClicked() {
        List<ContentItem> maps = PageRepository.getItems(menu.getContext(), 330);

        if(maps.size() > 0) {
            menu.openModule(330, maps.get(0).getModuleId(), 1, null);
        }
    }

    @Override
    public void onContactClicked() {
        NavigationRequest request = new NavigationRequest();
        request.setTarget(ItemLookup.create(22, 1, 2), 2, AppConfig.getInstance(menu.getContext()).getString(22, 1, 1));
        menu.getNavigator().replaceFragment(request, 1, Boolean.TRUE);
    }
}
