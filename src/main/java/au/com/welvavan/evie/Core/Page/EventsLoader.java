/*
 * Loads the events JSON array from a URL for EventsPage. On arrival it hides the page's spinner
 * and hands the array to renderEvents, which treats null as a load error.
 */
package au.com.welvavan.evie.Core.Page;

import org.json.JSONArray;

import au.com.welvavan.evie.Models.network.JsonArrayUrlLoader;

class EventsLoader extends JsonArrayUrlLoader {
    final EventsPage owner;

    EventsLoader(EventsPage owner, String url, boolean isActivity) {
        super(url, isActivity);
        this.owner = owner;
    }

    @Override
    public void onArrayReceived(JSONArray data) {
        owner.hideLoading();
        owner.renderEvents(data);
    }
}
