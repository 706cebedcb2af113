/*
 * Handles the server reply to a document email request, showing a success toast only when the
 * reply's "response" field equals 200. A null reply, any other code, or a reply without a readable
 * integer "response" field all show the same failure string, code788, using the context held by
 * the EmailRequestListener that started the request.
 */
package au.com.welvavan.evie.Core;

import android.widget.Toast;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

class EmailRequestCallback extends JsonRequest
{
    final EmailRequestListener listener;

    EmailRequestCallback(EmailRequestListener host, String endpoint)
    {
        super(endpoint);
        listener = host;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        try {
            if ((response != null) && (response.getInt("response") == 200)) {
                Toast.makeText(listener.context, AppConfig.getInstance(listener.context).getModuleString(EvieLog.documentEmailSent), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(listener.context, AppConfig.getInstance(listener.context).getModuleString(EvieLog.code788), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException ex1) {
            ex1.printStackTrace();
            Toast.makeText(listener.context, AppConfig.getInstance(listener.context).getModuleString(EvieLog.code788), Toast.LENGTH_SHORT).show();
        }
    }
}
