/*
 * Request for CachedPage: when the JSON response arrives, it hides the owner's spinner and passes
 * the result on to renderPage, which handles a null result itself.
 */
package au.com.welvavan.evie.Core.Page;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.JsonRequest;

class CachedPageLoader extends JsonRequest {
    final CachedPage owner;

    CachedPageLoader(CachedPage owner, String requestUrl) {
        super(requestUrl);
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject result) {
        owner.hideLoading();
        owner.renderPage(result);
    }
}
