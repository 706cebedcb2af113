/*
 * Turns each beacon ranging result into nearby-floor state on CorePageFloorplan. It picks the
 * closest beacon, checks it against the floorplan's distance limit, and matches its three
 * identifiers against the floorplan's beacon items. A match stores the item's module id in
 * nearbyFloorId and shows the banner. No beacons, or a closest beacon beyond the limit, reset the
 * id to 0 and hide the banner. Banner changes go through runOnUiThread so they run on the UI
 * thread whichever thread delivers the callback.
 */
package au.com.welvavan.evie.Core.Page;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;

class BeaconRangeListener implements RangeNotifier {
    final CorePageFloorplan floorplan;

    BeaconRangeListener(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> collection, Region region) {
        StringBuilder message = new StringBuilder();
        if (collection.size() > 0) {
            Beacon nearestBeacon = null;
            // Strict less-than keeps the first of equally distant beacons; for distances 3.5, 1.2,
            // 1.2 the second beacon is chosen.
            double nearestDistance = Double.MAX_VALUE;
            for (Beacon beacon : collection) {
                if (beacon.getDistance() < nearestDistance) {
                    nearestDistance = beacon.getDistance();
                    nearestBeacon = beacon;
                }
            }
            // With nearDistance 2.0, a closest beacon at 2.5 counts as far, while one at exactly
            // 2.0 goes on to matching.
            if (nearestDistance > floorplan.nearDistance) {
                floorplan.nearbyFloorId = 0;
                floorplan.runOnUiThread(new BeaconFarRunnable(BeaconRangeListener.this));
                return;
            }
            if (nearestBeacon != null) {
                String uuid = nearestBeacon.getId1().toString();
                String major = nearestBeacon.getId2().toString();
                String minor = nearestBeacon.getId3().toString();
                // Each item holds its expected uuid, major and minor in string fields 4, 2 and 3,
                // and all three must equal the beacon's values as strings. If no item matches, the
                // stored id and the banner stay as they were.
                for (ContentItem floor : floorplan.beaconItems) {
                    String feedUuid = floorplan.config.getString(floor, 4);
                    String feedMajor = floorplan.config.getString(floor, 2);
                    String feedMinor = floorplan.config.getString(floor, 3);
                    if (feedUuid.equals(uuid) && feedMajor.equals(major) && feedMinor.equals(minor)) {
                        int newFloorId = floor.getModuleId();
                        // Same floor as before: return without reposting, so the banner is not
                        // shown again on every ranging cycle.
                        if (newFloorId == floorplan.nearbyFloorId) {
                            return;
                        } else {
                            floorplan.nearbyFloorId = newFloorId;
                            floorplan.runOnUiThread(new BeaconNearRunnable(BeaconRangeListener.this));
                        }
                    }
                }
            }
        } else {
            floorplan.nearbyFloorId = 0;
            floorplan.runOnUiThread(new BeaconFarRunnable(BeaconRangeListener.this));
        }
    }
}
