/*
 * Applies a template/module pick to the floorplan according to floorplan.mode when run. The ids
 * are fixed at construction, while the mode is read at run time. CURRENT and DESTINATION fill the
 * origin or destination pair and then reset the selection. POINT only highlights the item on the
 * map, and any other mode does nothing.
 */
package au.com.welvavan.evie.Core.Page;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class ShowTemplateRunnable implements Runnable {
    final CorePageFloorplan floorplan;
    final int templateId;
    final int moduleId;

    ShowTemplateRunnable(CorePageFloorplan floorplan, int templateId, int moduleId) {
        this.floorplan = floorplan;
        this.templateId = templateId;
        this.moduleId = moduleId;
    }

    @Override
    public void run() {
        // Both the CURRENT and DESTINATION branches fall through to resetSelection below.
        if (floorplan.mode == FloorplanMode.CURRENT) {
            floorplan.selectedTemplateId = templateId;
            floorplan.selectedModuleId = moduleId;
            floorplan.mapView.setCurrent(floorplan.selectedTemplateId, floorplan.selectedModuleId);
        } else if (floorplan.mode == FloorplanMode.DESTINATION) {
            floorplan.destTemplateId = templateId;
            floorplan.destModuleId = moduleId;
            floorplan.mapView.setDestination(floorplan.destTemplateId, floorplan.destModuleId);
        } else if (floorplan.mode == FloorplanMode.POINT) {
            // show the picked item on the map
            try {
                JSONArray items = new JSONArray();
                JSONObject item = new JSONObject();
                item.put("templateId", templateId);
                item.put("moduleId", moduleId);
                items.put(item);

                // Popups close before the item is highlighted; resetSelection is skipped in point
                // mode by the return below.
                floorplan.closePopups();

                String bootFunction = String.format(Locale.ENGLISH, "showItems(%s)", items.toString());
                CorePageFloorplan.evaluateScript(floorplan, bootFunction);
            } catch (Exception e) {

            }

            return;
        } else {
            return;
        }
        floorplan.resetSelection();
    }
}
