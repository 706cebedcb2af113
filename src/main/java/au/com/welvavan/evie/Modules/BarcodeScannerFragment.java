/*
 * Builds a page with one scan button whose label and colours come from config, and a tap shows a
 * BadgeScanDialog. When the dialog reports a code, it closes and passes the code to
 * onBadgeScanned. That method posts the badge reference with the default fields to the
 * add-profile-scan endpoint and opens the badge's profile at once. onDataLoaded receives the scan
 * reply and shows module string 54 as a toast unless "response" is 200.
 */
package au.com.welvavan.evie.Modules;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Core.Base.BasePage;
import au.com.welvavan.evie.Core.Page.PageDataRequest;
import au.com.welvavan.evie.Core.Page.ProfileOpenClickListener;
import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Views.CameraScanDialog;

/**
 * Badge scanner (page type 530): the scan button opens the camera scanner; a scanned badge
 * reference is recorded as a scan of the signed-in profile and the badge's profile opens.
 */
public class BarcodeScannerFragment extends BasePage implements PageDataRequest.Receiver {

    /**
     * Uses the default layout under module id 0.
     */
    public BarcodeScannerFragment() {
        setLayout(PageRouter.newDefaultLayout(), 0);
    }

    @Override
    public void onLayoutCreated(RelativeLayout contentArea) {
        super.onLayoutCreated(contentArea);
        AppConfig config = AppConfig.getInstance(getActivity());
        Button scan = new Button(getActivity());
        scan.setText(config.getModuleString(9));
        scan.setBackgroundColor(config.getColor(8));
        scan.setTextColor(config.getColor(9));
        // Each tap creates a new dialog tied to this fragment so it can call back into it.
        scan.setOnClickListener(v -> new BadgeScanDialog(this).show());
        contentLayout.addView(scan);
    }

    void onBadgeScanned(String badgeReference) {
        JSONObject params = AppConfig.buildDefaultJson(getActivity());
        // A JSONException from put is swallowed, and the request is still sent with only the
        // default fields.
        try {
            params.put("badgeReference", badgeReference);
        } catch (JSONException e) {
        }
        new PageDataRequest(this, ApiEndpoints.getAddProfileScanUrl()).execute(params);
        // The profile opens without waiting for the scan request, so it opens even when the scan
        // is later reported as failed.
        new ProfileOpenClickListener(this, null, badgeReference).onClick(getView());
    }

    /**
     * A scan the server did not record (no 200 reply) is reported with the error toast.
     */
    @Override
    public void onDataLoaded(JSONObject json) {
        // The toast is skipped when the fragment is no longer attached, since getActivity returns
        // null then; a null reply counts the same as a non-200 one.
        if (getActivity() != null && (json == null || json.optInt("response") != 200)) {
            Toast.makeText(getActivity(), AppConfig.getInstance(getActivity()).getModuleString(54), Toast.LENGTH_SHORT).show();
        }
    }

    static class BadgeScanDialog extends CameraScanDialog {
        final BarcodeScannerFragment owner;

        BadgeScanDialog(BarcodeScannerFragment owner) {
            super(owner.getActivity(), false);
            this.owner = owner;
        }

        @Override
        public void onCodeScanned(CameraScanDialog dialog, String code) {
            // The scanner is dismissed before the callback, so it is closed before the profile
            // page opens.
            dialog.dismiss();
            owner.onBadgeScanned(code);
        }
    }
}
