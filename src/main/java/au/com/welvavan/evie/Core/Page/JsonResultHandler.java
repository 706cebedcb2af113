/*
 * Runs a JsonRequest for a given URL and passes the parsed response object to the owning detail
 * page's handleJson.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONObject;

class JsonResultHandler extends JsonRequest {
    final SessionDetailPage owner;

    JsonResultHandler(SessionDetailPage owner, String jsonUrl) {
        super(jsonUrl);

        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject json) {
        owner.handleJson(json);
    }
}
