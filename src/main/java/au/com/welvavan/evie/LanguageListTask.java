package au.com.welvavan.evie;

import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the languages of the build and hands them to the loader's language dialog.
 */
class LanguageListTask extends JsonRequest {
	final Loader loader;

	LanguageListTask(Loader loader, String url) {
		super(url);
		this.loader = loader;
	}

	@Override
	public void onResponse(JSONObject response) {
		// A missing reply or a missing "languages" array shows the network error. An empty array
		// still reaches the dialog.
		JSONArray languages = response == null ? null : response.optJSONArray("languages");
		if (languages == null) {
			loader.showNetworkError();
			return;
		}
		loader.onJsonLoaded(languages);
	}
}
