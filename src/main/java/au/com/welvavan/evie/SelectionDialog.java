package au.com.welvavan.evie;

import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONObject;

/**
 * Fetches the build settings; a reply is stored on the loader and parsed into the portal design.
 */
class SelectionDialog extends JsonRequest {
	final Loader loader;

	SelectionDialog(Loader loader, String url) {
		super(url);
		this.loader = loader;
	}

	@Override
	public void onResponse(JSONObject response) {
		// A failed request or an unparsable reply shows the error and stores nothing.
		if (response == null) {
			loader.showNetworkError();
			return;
		}
		// Stored first, so buildSettings is already set while loadConfig runs.
		loader.buildSettings = response;
		loader.loadConfig(response);
	}
}
