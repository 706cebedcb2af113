/*
 * Delivers a JSON response to an AskQuestionPage, hiding its loading state before handing over the
 * result.
 */
package au.com.welvavan.evie.Core.Page;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.JsonRequest;

class PageJsonCallback extends JsonRequest {
    final AskQuestionPage owner;
    PageJsonCallback(AskQuestionPage owner, String param)
    {
        super(param);
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject result) {
        // A page with no activity is no longer attached, so the response is dropped.
        if(owner.getActivity() == null)
        {
            return;
        }

        owner.hideLoading();
        owner.handleResponse(result);
    }
}
