/*
 * Reacts to map events on CorePageFloorplan: clearing the route, highlighting one item, reopening
 * a pending panel, or switching to point picking. Map changes go through evaluateScript or
 * mapView, and panel changes through refreshPanel or openPanel.
 */
package au.com.welvavan.evie.Core.Page;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import au.com.welvavan.evie.Models.FloorplanEvents.MapListener;

class FloorplanCallbacks implements MapListener {
    final CorePageFloorplan floorplan;

    FloorplanCallbacks(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void onReset() {
        // All four ids become 0, and both map markers are set to (0, 0) because the selected pair
        // has just been zeroed.
        floorplan.selectedTemplateId = 0;
        floorplan.selectedModuleId = 0;
        floorplan.destTemplateId = 0;
        floorplan.destModuleId = 0;
        floorplan.mapView.setCurrent(floorplan.selectedTemplateId, floorplan.selectedModuleId);
        floorplan.mapView.setDestination(floorplan.selectedTemplateId, floorplan.selectedModuleId);
        floorplan.refreshPanel(floorplan.mapView);
    }

    @Override
    public void onShowItems(int templateId, int moduleId) {
        try {
            // Wraps the pair in a one-element array, so template 86 and module 7 give showItems
            // with one object holding templateId 86 and moduleId 7. Any exception is swallowed and
            // no script runs.
            JSONArray items = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("templateId", templateId);
            item.put("moduleId", moduleId);
            items.put(item);

            String bootFunction = String.format(Locale.ENGLISH, "showItems(%s)", items.toString());
            CorePageFloorplan.evaluateScript(floorplan, bootFunction);

        } catch (Exception e) {

        }
    }

    @Override
    public void onPendingPoint() {
        floorplan.openPanel(floorplan.pendingPoint);
    }

    @Override
    public void onPointPick() {
        // POINT mode makes a later template pick highlight the item rather than fill the origin or
        // destination.
        floorplan.mode = FloorplanMode.POINT;
        floorplan.pickerView.setPointMode();
        floorplan.refreshPanel(floorplan.pickerView);
    }
}
