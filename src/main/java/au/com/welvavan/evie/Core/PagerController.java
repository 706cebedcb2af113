/*
 * Callbacks PagedLoader implements for each item page's outcome.
 */
package au.com.welvavan.evie.Core;

public interface PagerController {

	public abstract void onPageLoaded();

	public abstract void onPositionChanged(int y, int m);

	public abstract void onError();

	public abstract void onCancel();

}
