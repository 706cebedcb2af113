/*
 * Receives a new header height; PagerAdapterBase resizes its list filler rows with it.
 */
package au.com.welvavan.evie.Core;

public interface HeaderHeightListener
{
    public void onHeaderHeightChanged(int height);
}
