/*
 * Handles the profile-check reply for a PageLoadListener: 200 opens the page using the listener's
 * stored ids, payload and mode, and 400 shows the PageLoadRetry dialog. Other codes end silently,
 * while a null reply or one without an integer "response" field shows module strings 301 and 54 on
 * the loader.
 */
package au.com.welvavan.evie.Core;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

class PageLoadRequest extends JsonRequest
{
    final PageLoadListener owner;

    PageLoadRequest(PageLoadListener host, String endpoint)
    {
        super(endpoint);
        owner = host;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        if (response != null) {
            try {
                int code = response.getInt("response");
                if (code == 200) {
                    PageRouter.openPage(owner.context, owner.loader, owner.templateId, owner.parentId, owner.payload, owner.mode);
                } else if (code == 400) {
                    new PageLoadRetry(this, owner.context);
                }
                return;
            } catch (JSONException ex) {
                // unreadable response, fall through to the error message
            }
        }
        owner.loader.showMessage(AppConfig.getInstance(owner.context).getModuleString(301), AppConfig.getInstance(owner.context).getModuleString(54));
    }
}
