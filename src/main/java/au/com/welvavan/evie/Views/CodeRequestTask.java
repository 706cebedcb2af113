/*
 * Handles the server's reply to an access-code recovery request from a LoginDialog. A null reply
 * brings back the retry prompt. Otherwise the integer "response" field decides the outcome:
 * exactly 200 is success, and any other code or an unreadable field is failure.
 */
package au.com.welvavan.evie.Views;

import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

class CodeRequestTask extends JsonRequest
{
    final LoginDialog dialog;

    CodeRequestTask(LoginDialog dialog, String url)
    {
        super(url);
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        if(response == null)
        {
            dialog.showRetryPrompt();
            return;
        }

        int status = 0;

        try {
            status = response.getInt("response");
            dialog.showAttemptResult(status == 200);
        }
        catch(JSONException e)
        {
            dialog.showAttemptResult(false);
        }
    }
}
