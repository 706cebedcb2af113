/*
 * A ListView that reports each scroll position change to one optional ViewPositionListener, after
 * the framework has handled the change. Setting a new listener replaces the old one, and null
 * stops the callbacks. Only the Context constructor exists, so the view is created in code rather
 * than inflated from XML.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.widget.ListView;

public class ScrollingListView extends ListView
{
  private ViewPositionListener scrollListener;
  public ScrollingListView(Context context)
  {
    super(context);
  }

  @Override
  protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY)
  {
    super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
  }

  @Override
  protected void onScrollChanged(int x, int y, int xDelta, int yDelta)
  {
    super.onScrollChanged(x, y, xDelta, yDelta);
    if (scrollListener != null)
    {
      scrollListener.onPositionChanged(this, x, y, xDelta, yDelta);
    }
  }

  public void setScrollingListener(ViewPositionListener listener)
  {
    scrollListener = listener;
  }
}
