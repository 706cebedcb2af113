/*
 * Handles the reply to a LoginDialog request that emails a report. A "response" of 200 shows the
 * success text, and any other code shows the error state. A null reply or a missing field throws
 * inside the try, and the catch turns that into the retry prompt.
 */
package au.com.welvavan.evie.Views;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONObject;

class EmailRequestTask extends JsonRequest
{
    final LoginDialog dialog;

    EmailRequestTask(LoginDialog dialog, String url)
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
                // Module string 31 is the header and the code428 text is the body; showResult puts
                // the body in the details view.
                String subheader = AppConfig.getInstance(dialog.getContext()).getModuleString(EvieLog.code428);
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
