/*
 * Camera scan dialog that turns a scanned QR code into a map position for the PositionListener
 * given at construction. Two formats are accepted, told apart by the start of the first '~' field,
 * and both must name the current project. The dialog dismisses itself after every scan, valid or
 * not.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.widget.Toast;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Views.CameraScanDialog;
import au.com.welvavan.evie.Views.Floorplan.PositionListener;

class QrScanDialog extends CameraScanDialog {
    final CorePageFloorplan floorplan;
    final PositionListener scanCallback;

    QrScanDialog(CorePageFloorplan floorplan, Context context, boolean fullAlpha, PositionListener scanCallback) {
        super(context, fullAlpha);
        this.floorplan = floorplan;
        this.scanCallback = scanCallback;
    }

    @Override
    public void onCodeScanned(CameraScanDialog dialog, String code) {
        // codes are '~'-separated: a type prefix, the project code and the coordinates
        String[] dataParts = code.split("~");
        try {
            // Codes starting with sa compare the project in field 1 case-insensitively, read
            // coordinates from field 3 and leave field 2 unused. For example, sa~P1~x~120,45 with
            // project p1 clears the search bar and selects (120, 45).
            if (dataParts[0].startsWith("sa")) {
                if (!dataParts[1].toLowerCase().equals(floorplan.config.projectId.toLowerCase())) {
                    throw new Exception();
                }

                String[] coords = dataParts[3].split(",");
                int x = Integer.parseInt(coords[0]);
                int y = Integer.parseInt(coords[1]);
                floorplan.searchBar.clear();
                scanCallback.onPositionSelected(x, y);
            } else if (dataParts[0].startsWith("sw")) {
                // Codes starting with sw compare the project exactly and read coordinates from
                // field 2. A position whose x or y is 0 is ignored, and no toast is shown.
                if (!dataParts[1].equals(AppConfig.getInstance(floorplan).projectId)) {
                    throw new Exception();
                }

                String[] coords = dataParts[2].split(",");
                int x = Integer.parseInt(coords[0]);
                int y = Integer.parseInt(coords[1]);
                if (x != 0 && y != 0) {
                    scanCallback.onPositionSelected(x, y);
                }
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            // A project mismatch, too few fields or non-numeric coordinates all end here with the
            // same toast.
            Toast.makeText(getContext(), "Invalid QR Code", Toast.LENGTH_SHORT).show();
        }

        dialog.dismiss();
    }
}
