/*
 * Handles confirm and cancel from the floorplan's point picker, both working on
 * floorplan.selectedPoint. Confirm stores the point as origin or destination and redraws the map
 * panel. Cancel hands the point back to the calling activity and closes the floorplan.
 */
package au.com.welvavan.evie.Core.Page;

import android.app.Activity;
import android.content.Intent;

import au.com.welvavan.evie.Models.FloorplanEvents.SelectionListener;

class PointPickerListener implements SelectionListener {
    final CorePageFloorplan floorplan;

    PointPickerListener(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void onConfirm() {
        // Points with template 713 fill the origin and are shown as current; any other template
        // fills the destination.
        if (floorplan.selectedPoint.templateId == 713) {
            floorplan.selectedTemplateId = floorplan.selectedPoint.templateId;
            floorplan.selectedModuleId = floorplan.selectedPoint.moduleId;
            floorplan.mapView.showCurrent(floorplan.selectedTemplateId, floorplan.selectedModuleId);
        } else {
            floorplan.destTemplateId = floorplan.selectedPoint.templateId;
            floorplan.destModuleId = floorplan.selectedPoint.moduleId;
            floorplan.mapView.setDestination(floorplan.destTemplateId, floorplan.destModuleId);
        }

        floorplan.refreshPanel(floorplan.mapView);
    }

    @Override
    public void onCancel() {
        // The caller reads the point from the templateId and moduleId extras; the result code on
        // this path is RESULT_OK as well.
        Intent result = new Intent();
        result.putExtra("templateId", floorplan.selectedPoint.templateId);
        result.putExtra("moduleId", floorplan.selectedPoint.moduleId);
        floorplan.setResult(Activity.RESULT_OK, result);
        floorplan.finish();
    }
}
