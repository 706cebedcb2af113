/*
 * Handles directions-panel events by editing the floorplan's origin pair
 * (selectedTemplateId/selectedModuleId) and destination pair (destTemplateId/destModuleId) and
 * asking it to redraw. The two pick events set floorplan.mode before opening the picker, and that
 * mode decides which pair a later pick fills.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.FloorplanEvents.DirectionListener;

class DirectionCallbacks implements DirectionListener {
    final CorePageFloorplan floorplan;

    DirectionCallbacks(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void onCurrentPick() {
        floorplan.mode = FloorplanMode.CURRENT;
        floorplan.pickerView.startSelection();
        floorplan.refreshPanel(floorplan.pickerView);
    }

    @Override
    public void onDestinationPick() {
        floorplan.mode = FloorplanMode.DESTINATION;
        floorplan.pickerView.startSelection();
        floorplan.refreshPanel(floorplan.pickerView);
    }

    @Override
    public void onDirectionsStarted() {
        floorplan.updateRoute();
        floorplan.updateLabels();
        floorplan.updateSteps();
    }

    @Override
    public void onDirectionsClosed() {
        floorplan.resetSelection();
    }

    /**
     * Swaps the pairs through temporaries: origin (713, 5) and destination (86, 12) become origin
     * (86, 12) and destination (713, 5). Route and labels are recomputed before both map markers
     * are moved.
     */
    @Override
    public void onSwap() {
        int templateId = floorplan.selectedTemplateId;
        int moduleId = floorplan.selectedModuleId;
        floorplan.selectedTemplateId = floorplan.destTemplateId;
        floorplan.selectedModuleId = floorplan.destModuleId;
        floorplan.destTemplateId = templateId;
        floorplan.destModuleId = moduleId;
        floorplan.updateRoute();
        floorplan.updateLabels();
        floorplan.mapView.showCurrent(floorplan.selectedTemplateId, floorplan.selectedModuleId);
        floorplan.mapView.setDestination(floorplan.destTemplateId, floorplan.destModuleId);
    }
}
