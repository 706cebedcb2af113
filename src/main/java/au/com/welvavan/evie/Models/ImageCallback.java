/*
 * Callbacks that receive a JSON array, a chosen item's URL, caption, size and library flag,
 * completion, an error or cancellation.
 */
package au.com.welvavan.evie.Models;

import org.json.JSONArray;

public interface ImageCallback
{
	void onJsonLoaded(JSONArray jArray);

	void onItemChosen (String url, String caption, int largestDimension, boolean isLibraryImage);

	void onDone();

	void onError(String message);

	void onCancelled();
}
