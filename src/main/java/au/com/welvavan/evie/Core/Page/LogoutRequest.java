/*
 * Carries the sign-out call that MenuPage.logout sends with the default JSON body; logout resets
 * the local account state straight after execute, so nothing waits on this reply.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONObject;

// service request for sign out, the response is ignored
//------------------------------------------------------------------------------------------------//
class LogoutRequest extends JsonRequest {

    final MenuPage page;

    LogoutRequest(MenuPage page, String serviceUrl) {
        super(serviceUrl);
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject response) {
    }
}
//--------------------------------------------------------------------------------------------//
