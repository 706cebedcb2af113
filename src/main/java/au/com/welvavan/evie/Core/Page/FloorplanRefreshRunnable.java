/*
 * Wraps reloadFloorplan in a Runnable so the reload can be posted or scheduled instead of called
 * directly.
 */
package au.com.welvavan.evie.Core.Page;

class FloorplanRefreshRunnable implements Runnable {
    final CorePageFloorplan floorplan;

    FloorplanRefreshRunnable(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void run() {
        floorplan.reloadFloorplan();
    }
}
