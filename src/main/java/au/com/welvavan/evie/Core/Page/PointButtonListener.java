/*
 * On click, switches the floorplan to point picking, closes open popups, then shows the picker in
 * the panel.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class PointButtonListener implements View.OnClickListener {
    final CorePageFloorplan floorplan;

    PointButtonListener(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void onClick(View view) {
        floorplan.mode = FloorplanMode.POINT;
        floorplan.pickerView.setPointMode();
        floorplan.closePopups();
        floorplan.refreshPanel(floorplan.pickerView);
    }
}
