/*
 * Receives PagedLoader's results: loaded pages, redirects as position changes, errors, cancels and
 * page requests.
 */
package au.com.welvavan.evie.Core;

public abstract class PagerCallbacks
{

    public abstract void onPageLoaded();

    public abstract void onPositionChanged(int y, int m);

    public abstract void onError();

    public abstract void onPageRequested(int y, int m);

    public PagerCallbacks()
    {
    }

	public abstract void onCancel();
}
