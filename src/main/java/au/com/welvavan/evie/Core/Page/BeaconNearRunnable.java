/*
 * Shows the floorplan's nearby banner when run; BeaconRangeListener posts it to the UI thread once
 * a known beacon is near.
 */
package au.com.welvavan.evie.Core.Page;

class BeaconNearRunnable implements Runnable
{
    final BeaconRangeListener parent;

    BeaconNearRunnable(BeaconRangeListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.floorplan.showNearbyBanner();
    }
}
