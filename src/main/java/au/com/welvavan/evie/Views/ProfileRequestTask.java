/*
 * Handles the reply to the LoginDialog notes/profile email request. A "response" of 200 shows the
 * success text, and any other code shows the error state. A null reply or a missing field throws
 * inside the try, and the catch turns that into the retry prompt.
 */
package au.com.welvavan.evie.Views;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONObject;

class ProfileRequestTask extends JsonRequest
{
    final LoginDialog dialog;

    ProfileRequestTask(LoginDialog dialog, String url)
    {
        super(url);
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        try
        {
            int responseCode = response.getInt("response");
            if (responseCode == 200)
            {
                // Only the body differs from the report-email reply: the code427 text is used,
                // under the module string 31 header.
                String subheader = AppConfig.getInstance(dialog.getContext()).getModuleString(EvieLog.code427);
                dialog.showResult(AppConfig.getInstance(dialog.getContext()).getModuleString(31), subheader);
            }
            else
            {
                dialog.showErrorState();
            }
        }
        catch (Exception e)
        {
            dialog.showRetryPrompt();
        }
    }
}
