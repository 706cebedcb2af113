/*
 * Dialog that collects free-text notes and submits a technical report. submitReport builds a JSON
 * object of project, build, device, profile and push identifiers plus the notes.
 * TechnicalReportSubmitTask posts it and calls back showSuccess or showError. Submitting hides
 * every control and shows a spinner. Either result hides the spinner and shows only the header
 * with a message, leaving the buttons and input hidden.
 */
package au.com.welvavan.evie.SharedUI;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DatabaseVersions;
import au.com.welvavan.evie.Models.PushRegistration;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.rodean.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TechnicalReportDialog extends Dialog {
    Context context;
    private TextView submitButton;
    private TextView cancelButton;
    private TextView headerText;
    private TextView overviewText;
    private EditText inputField;
    private ProgressBar loadingIndicator;

    public TechnicalReportDialog(Context context) {
        super(context);
        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.technical_report_popup);

        submitButton = (TextView) findViewById(R.id.technical_report_submit);
        submitButton.setText(AppConfig.getInstance(getContext()).getModuleString(9));
        cancelButton = (TextView) findViewById(R.id.technical_report_cancel);
        headerText = (TextView) findViewById(R.id.technical_report_header);
        headerText.setText(AppConfig.getInstance(this.context).getModuleString(EvieLog.code650));
        overviewText = (TextView) findViewById(R.id.technical_report_overview);
        overviewText.setText(AppConfig.getInstance(context).getModuleString(EvieLog.code742));
        inputField = (EditText) findViewById(R.id.technical_report_input);
        inputField.setHint(AppConfig.getInstance(context).getModuleString(EvieLog.code743));

        loadingIndicator = (ProgressBar) findViewById(R.id.technical_report_loading);

        submitButton.setOnClickListener(new SubmitClickListener(this));
        cancelButton.setText(AppConfig.getInstance(getContext()).getModuleString(40));
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    final void submitReport() {
        // Hides the input and buttons so the report cannot be edited or sent again while the
        // request is in flight.
        loadingIndicator.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        headerText.setVisibility(View.INVISIBLE);
        this.overviewText.setVisibility(View.INVISIBLE);
        this.inputField.setVisibility(View.INVISIBLE);

        AppConfig appSettings = AppConfig.getInstance(getContext());

        final JSONObject params = new JSONObject();
        try {
            params.put("projectId", appSettings.projectId);
            params.put("buildId", appSettings.buildId);
            params.put("deviceId", AppUtils.getOrCreateDeviceId(getContext()));
            // When dataVersion is null a fixed GUID string is sent, so the profileId field is
            // always present.
            if (appSettings.dataVersion == null) {
                params.put("profileId", "00000000-0000-0000-0000-000000000000");
            } else {
                params.put("profileId", appSettings.dataVersion);
            }
            // An empty publicId is replaced the same way. getProfileString must return non-null
            // here, or length() throws outside the JSONException catch.
            if (appSettings.getProfileString("publicId").length() == 0) {
                params.put("publicProfileId", "00000000-0000-0000-0000-000000000000");
            } else {
                params.put("publicProfileId", appSettings.getProfileString("publicId"));
            }
            params.put("pushId",(new PushRegistration(getContext())).getToken());
            params.put("apiAddress", ApiEndpoints.getBaseUrl());
            // Only the first entry of the loaded versions array is reported.
            params.put("dataVersion", DatabaseVersions.loadVersions(getContext())[0]);
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale. A sourceVersion of
            // 57 gives "Build v57".
            params.put("buildVersion",String.format(Locale.ENGLISH, "Build v%d", getContext().getResources().getInteger(R.integer.sourceVersion)));
            params.put("platform","android");
            params.put("notes",inputField.getText().toString());
        } catch (JSONException e) {
            // If the JSON cannot be built, the error is shown and no request is sent.
            showError();
            return;
        }

        final TechnicalReportDialog dialog = this;
        TechnicalReportSubmitTask task = new TechnicalReportSubmitTask(dialog, ApiEndpoints.getDeviceReportUrl());
        // The reply is handled in TechnicalReportSubmitTask.onResponse, which updates this dialog.
        task.execute(params);
    }

    final void closeDialog(){
        this.dismiss();
    }

    final void showSuccess() {
        loadingIndicator.setVisibility(View.INVISIBLE);
        this.headerText.setVisibility(View.VISIBLE);
        headerText.setText(AppConfig.getInstance(context).getModuleString(EvieLog.code547));
    }

    final void showError() {
        loadingIndicator.setVisibility(View.INVISIBLE);
        this.headerText.setVisibility(View.VISIBLE);
        headerText.setText(AppConfig.getInstance(context).getModuleString(301));
    }
}
