/*
 * A LinearLayoutManager that works out its own size by measuring every row, so the feedback list
 * is as tall as its rows rather than filling the space. onMeasure calls measureChild for each
 * position, which takes a view from the recycler, measures it, writes width and height into a
 * shared array, and returns the view.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

class WrapContentLayoutManager extends LinearLayoutManager {

    final FeedbackPopupDialog dialog;

    /**
     * Reused for each row: index 0 holds width, index 1 height, both with margins.
     */
    private int[] measuredSize = new int[2];

    public WrapContentLayoutManager(FeedbackPopupDialog dialog, Context context) {
        super(context);

        this.dialog = dialog;
        // Turned off so RecyclerView calls this onMeasure override.
        setAutoMeasureEnabled(false);

    }

    private void measureChild(androidx.recyclerview.widget.RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View view = null;

        try {
            view = recycler.getViewForPosition(position);
        } catch (Exception e) {

        }

        // If no view could be made the array keeps the previous row's size, which is then counted
        // again.
        if (view != null) {
            final androidx.recyclerview.widget.RecyclerView.LayoutParams p = (androidx.recyclerview.widget.RecyclerView.LayoutParams) view.getLayoutParams();
            // Width is measured as MATCH_PARENT whatever the row asks for; height follows the
            // row's own params.
            final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // Returned to the recycler so layout can reuse it.
            recycler.recycleView(view);
        }
    }

    @Override
    public void onMeasure(androidx.recyclerview.widget.RecyclerView.Recycler recycler, androidx.recyclerview.widget.RecyclerView.State state, int widthSpec, int heightSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        for (int i = 0; i < getItemCount(); i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);

            if (getOrientation() == HORIZONTAL) {
                width = width + measuredSize[0];
                if (i == 0) {
                    height = measuredSize[1];
                }
            } else {
                // Vertical lists add heights and take the width of the first row: rows 48, 48 and
                // 60 px tall give 156.
                height = height + measuredSize[1];
                if (i == 0) {
                    width = measuredSize[0];
                }
            }
        }

        // Only an exact spec overrides the summed size; AT_MOST and UNSPECIFIED keep it.
        width = widthMode == View.MeasureSpec.EXACTLY ? widthSize : width;
        height = heightMode == View.MeasureSpec.EXACTLY ? heightSize : height;

        setMeasuredDimension(width, height);
    }
}
