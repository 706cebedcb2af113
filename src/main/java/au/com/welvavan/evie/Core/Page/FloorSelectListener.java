package au.com.welvavan.evie.Core.Page;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jaredrummler.materialspinner.d_2;

import java.util.Locale;

/**
 * Moves the web map to the floor picked in the spinner.
 */
class FloorSelectListener implements d_2 {
    final CorePageFloorplan floorplan;

    FloorSelectListener(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void a(MaterialSpinner materialSpinner, int i, long l, Object o) {
        // The position i indexes floors, so the spinner items must be in the same order as floors.
        String bootFunction = String.format(Locale.ENGLISH, "changeFloor(%s)", floorplan.floors.get(i).getId());
        CorePageFloorplan.evaluateScript(floorplan, bootFunction);
    }
}
