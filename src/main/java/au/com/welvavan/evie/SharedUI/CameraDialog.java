package au.com.welvavan.evie.SharedUI;

import android.content.Context;

import au.com.welvavan.evie.Views.CameraScanDialog;

/**
 * Scanner of the wayfinding screen: a waypoint code restarts the route from there.
 */
class CameraDialog extends CameraScanDialog {
    final WayfindingActivity activity;

    CameraDialog(WayfindingActivity activity, Context context, boolean landscape) {
        super(context, landscape);
        this.activity = activity;
    }

    @Override
    public void onCodeScanned(CameraScanDialog dialog, String value) {
        // The scanner closes before the code is handled; the code is passed on unchanged.
        dialog.dismiss();
        activity.handleWayfindingCode(value);
    }
}
