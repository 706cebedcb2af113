/*
 * Adapts floorplan view events into calls on CorePageFloorplan and keeps no state of its own. Each
 * event maps to one page method, and point selection goes through the static
 * CorePageFloorplan.selectPoint.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.FloorplanEvents.FloorplanListener;

class FloorplanEventListener implements FloorplanListener {
    final CorePageFloorplan floorplan;

    FloorplanEventListener(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void onRefresh() {
        floorplan.openPanel(floorplan.pickerView);
    }

    @Override
    public void onPointSelected(int templateId, int moduleId) {
        CorePageFloorplan.selectPoint(floorplan, templateId, moduleId);
    }

    @Override
    public void onShowPointPicker() {
        floorplan.showPointPicker();
    }

    @Override
    public void onClose() {
        floorplan.resetSelection();
    }
}
