/*
 * Draws a copy of the first visible row's section header over the top of the list after the rows
 * are drawn. This works only with an EvieBaseAdapter that has rows. The header view is cached and
 * rebuilt only when the section id changes.
 */
package au.com.welvavan.evie.Widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import au.com.welvavan.evie.Adapters.EvieBaseAdapter;

/**
 * List that pins the header of the section at its top while the section's rows scroll under it.
 */
public class StickyListView extends ListView {
    private boolean sticky = true;
    private View header;
    /**
     * Long.MIN_VALUE serves as the no-header marker, so the first draw builds a header.
     */
    private long headerId = Long.MIN_VALUE;

    public StickyListView(Context context) {
        super(context);
    }

    public void setAreHeadersSticky(boolean sticky) {
        this.sticky = sticky;
        // Invalidating redraws at once, so the pinned header appears or vanishes without waiting
        // for a scroll.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!sticky || !(getAdapter() instanceof EvieBaseAdapter) || getAdapter().getCount() == 0)
            return;
        EvieBaseAdapter adapter = (EvieBaseAdapter) getAdapter();
        // Clamped to the last row, so a first visible position past the end still reads a valid
        // header.
        int position = Math.min(getFirstVisiblePosition(), adapter.getCount() - 1);
        long id = adapter.getHeaderId(position);
        if (header == null || id != headerId) {
            // The old header is handed back for reuse, measured to the list's exact width and its
            // own height, then laid out at the top.
            header = adapter.getHeaderView(position, header);
            headerId = id;
            header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, getWidth(), header.getMeasuredHeight());
        }
        header.draw(canvas);
    }
}
