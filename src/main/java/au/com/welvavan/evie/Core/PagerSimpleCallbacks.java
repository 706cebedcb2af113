/*
 * Two-callback interface for page loaded and position changes; PageLoadDelegate implements it.
 */
package au.com.welvavan.evie.Core;

public interface PagerSimpleCallbacks {

	void onPageLoaded();

	void onPositionChanged(int y, int m);

}
