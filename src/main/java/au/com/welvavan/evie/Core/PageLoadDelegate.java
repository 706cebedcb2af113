/*
 * Bridges an ItemPageLoader's simple callbacks: page loaded cancels the loader, and position
 * changes pass straight through.
 */
package au.com.welvavan.evie.Core;

class PageLoadDelegate implements PagerSimpleCallbacks {

	final ItemPageLoader loader;

	PageLoadDelegate(ItemPageLoader itemPageLoader) {
		loader = itemPageLoader;
	}

    @Override
    public void onPageLoaded()
    {
    	loader.onCancel();
    }

    @Override
    public void onPositionChanged(int y, int m)
    {
    	loader.onPositionChanged(y, m);
    }
}
