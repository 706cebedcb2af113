/*
 * Hides the floorplan's nearby banner when run; BeaconRangeListener posts it to the UI thread.
 */
package au.com.welvavan.evie.Core.Page;

class BeaconFarRunnable implements Runnable
{
    final BeaconRangeListener parent;

    BeaconFarRunnable(BeaconRangeListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.floorplan.hideNearbyBanner();
    }
}
