/*
 * On click, makes the beacon-detected nearby floor the current selection and highlights it on the
 * map.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class ShowItemsClickListener implements View.OnClickListener {
    final CorePageFloorplan floorplan;

    ShowItemsClickListener(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void onClick(View v) {
        // nearbyFloorId is written by BeaconRangeListener and is 0 when no beacon is near, which
        // gives module id 0 here.
        floorplan.selectedTemplateId = 713;
        floorplan.selectedModuleId = floorplan.nearbyFloorId;
        try {
            JSONArray items = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("templateId", floorplan.selectedTemplateId);
            item.put("moduleId", floorplan.selectedModuleId);
            items.put(item);
            String bootFunction = String.format(Locale.ENGLISH, "showItems(%s)", items.toString());
            CorePageFloorplan.evaluateScript(floorplan, bootFunction);

        } catch (Exception e) { }

        // The route is updated even if the script call failed, because the selection fields are
        // already set.
        floorplan.updateRoute();
    }
}
