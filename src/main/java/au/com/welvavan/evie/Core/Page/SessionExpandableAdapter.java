/*
 * Schedule adapter that hides the host's date button while the list scrolls down and shows it when
 * the list scrolls up. Nothing happens while that button is absent.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.widget.ExpandableListView;

class SessionExpandableAdapter extends ExpandableCellAdapter {
    final SessionPagerAdapter pager;

    SessionExpandableAdapter(SessionPagerAdapter pager, Context context, ExpandableListView listView, int index) {
        super(pager.host, context, listView, index);
        this.pager = pager;
    }

    @Override
    public void onScrollDirectionChanged(boolean scrollingDown) {
        if (pager.host.dateFab == null)
            return;

        if (scrollingDown)
            pager.host.dateFab.hide(true);
        else
            pager.host.dateFab.show(true);
    }
}
