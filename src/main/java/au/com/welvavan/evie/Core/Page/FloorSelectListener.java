/*
 * Forwards a floor dropdown choice to the floorplan page's script by calling changeFloor with the
 * chosen floor's module id.
 */
package au.com.welvavan.evie.Core.Page;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jaredrummler.materialspinner.MaterialSpinner.OnItemSelectedListener;

import java.util.Locale;

class FloorSelectListener implements OnItemSelectedListener {
    final CorePageFloorplan floorplan;

    FloorSelectListener(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void onItemSelected(MaterialSpinner materialSpinner, int i, long l, Object o) {
        // The spinner position indexes floorplan.floors directly, so the dropdown items must
        // follow that list's order; position 2 holding module id 42 runs changeFloor(42).
        String bootFunction = String.format(Locale.ENGLISH, "changeFloor(%s)", floorplan.floors.get(i).getModuleId());
        CorePageFloorplan.evaluateScript(floorplan, bootFunction);
    }
}
