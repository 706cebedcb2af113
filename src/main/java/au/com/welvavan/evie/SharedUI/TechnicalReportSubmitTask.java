/*
 * JSON request that posts a technical report to the given address and reports the outcome to its
 * dialog. Only a reply whose integer "response" field equals 200 calls showSuccess. A null reply,
 * a missing or non-integer field, or any other code calls showError.
 */
package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

class TechnicalReportSubmitTask extends JsonRequest {
        final TechnicalReportDialog dialog;

        TechnicalReportSubmitTask(TechnicalReportDialog dialog, String address) {
            super(address);
            this.dialog = dialog;
        }
        @Override
        public void onResponse(JSONObject json) {
            // A null reply is treated like a failed request.
            if (json == null) {
                dialog.showError();
                return;
            }
            try {
                int code = json.getInt("response");
                if (code != 200) {
                    dialog.showError();
                    return;
                }
                dialog.showSuccess();
            } catch (JSONException e) {
                dialog.showError();
            }
        }
    }
