package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONObject;

/**
 * Hands the JSON reply of a page's data request back to the page; a failed request gives null.
 */
public class PageDataRequest extends JsonRequest {

    /**
     * Implemented by the page that wants the reply.
     */
    public interface Receiver {
        void onDataLoaded(JSONObject json);
    }

    final Receiver owner;

    public PageDataRequest(Receiver owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject json) {
        // Also called with null on failure, so a receiver must handle a null reply.
        owner.onDataLoaded(json);
    }
}
