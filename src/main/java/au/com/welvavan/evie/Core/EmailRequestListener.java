/*
 * Dialog button handler that posts an email-document request: it starts from the app's default
 * JSON, adds the trimmed address typed into the field, the document module id and an access token,
 * and sends it to the email-document endpoint through EmailRequestCallback, which reports the
 * outcome.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

class EmailRequestListener implements DialogInterface.OnClickListener
{
    final int documentModuleId;
    final Context context;
    final EditText emailField;

    EmailRequestListener(Context ctx, EditText editor, int id)
    {
        context = ctx;
        emailField = editor;
        documentModuleId = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        JSONObject data = AppConfig.buildDefaultJson(context);
        try {
            data.put("email", emailField.getText().toString().trim());
            data.put("documentModuleId", documentModuleId);
            data.put("accessToken", "YOUR_ACCESS_TOKEN");
            new EmailRequestCallback(this, ApiEndpoints.getEmailDocumentUrl()).execute(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog closes on every press, even when building the JSON fails and nothing is sent.
        dialog.dismiss();
    }

}
