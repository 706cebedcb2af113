/*
 * Measures a RecyclerView by measuring every item itself instead of using auto-measure, so the
 * list can size to its content. onMeasure measures each row through measureChild. It sums the
 * sizes along the orientation axis and takes the other axis from the first row. An exact parent
 * spec then overrides those totals.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView.LayoutParams;
import androidx.recyclerview.widget.RecyclerView.Recycler;
import androidx.recyclerview.widget.RecyclerView.State;

class WrapContentLayoutManager2 extends LinearLayoutManager {

    final LanguageDialog dialog;

    /**
     * Scratch array reused for each child: index 0 receives the width and index 1 the height, both
     * including margins.
     */
    private int[] measuredSize = new int[2];

    public WrapContentLayoutManager2(LanguageDialog parent, Context context) {
        super(context);
        dialog = parent;
        setAutoMeasureEnabled(false);
    }

    private void measureChild(Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View view = null;
        // If the recycler cannot supply a view for the position, the exception is swallowed and
        // measuredDimension keeps the previous child's values.
        try {
            view = recycler.getViewForPosition(position);
        } catch (Exception ex) {

        }
        if (view != null) {
            LayoutParams p = (LayoutParams) view.getLayoutParams();
            // Width is measured as MATCH_PARENT against the given spec minus the manager's
            // horizontal padding; height follows the child's own layout height.
            int childWidthMode = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), ViewGroup.LayoutParams.MATCH_PARENT);
            int childHeightMode = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthMode, childHeightMode);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // Hands the view back to the recycler so the later layout pass can reuse it.
            recycler.recycleView(view);
        }
    }

    @Override
    public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        for (int i = 0; i < getItemCount(); i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
            // Vertical example: three rows 48 px high sum to a height of 144, and the width comes
            // from the first row.
            if (getOrientation() == HORIZONTAL) {
                width = width + measuredSize[0];
                if (i == 0) {
                    height = measuredSize[1];
                }
            } else {
                height = height + measuredSize[1];
                if (i == 0) {
                    width = measuredSize[0];
                }
            }
        }
        // Only EXACTLY replaces the measured total; AT_MOST, like UNSPECIFIED, keeps the summed
        // content size.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }
        setMeasuredDimension(width, height);
    }

}
