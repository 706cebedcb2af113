/*
 * Loads the news array for NewsPage. If the page is detached by the time it arrives, the result is
 * dropped; otherwise the spinner is hidden and the array rendered.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import org.json.JSONArray;

import au.com.welvavan.evie.Models.network.JsonArrayLoader;

class NewsLoader extends JsonArrayLoader {
    final NewsPage owner;

    NewsLoader(NewsPage owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onArrayLoaded(JSONArray array) {
        if(owner.getActivity() == null) {
            return;
        }

        owner.hideLoading();
        owner.renderItems(array);
    }
}
