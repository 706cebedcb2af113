package au.com.welvavan.evie.Views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.bm;
import androidx.recyclerview.widget.bt;
import androidx.recyclerview.widget.ca;

class WrapContentLayoutManager2 extends LinearLayoutManager {

    final LanguageDialog dialog;

    private int[] measuredSize = new int[2];

    public WrapContentLayoutManager2(LanguageDialog parent, Context context) {
        super(context);
        dialog = parent;
        // Passed false during construction, before any child is measured.
        c(false);
    }

    private void measureChild(bt recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View view = null;
        try {
            // Rows that cannot be obtained are skipped and leave measuredSize unchanged.
            view = recycler.c(position);
        } catch (Exception ex) {

        }
        if (view != null) {
            bm p = (bm) view.getLayoutParams();
            // Width always uses MATCH_PARENT, so rows stretch within the given spec minus padding.
            int childWidthMode = ViewGroup.getChildMeasureSpec(widthSpec, C() + E(), ViewGroup.LayoutParams.MATCH_PARENT);
            int childHeightMode = ViewGroup.getChildMeasureSpec(heightSpec, D() + F(), p.height);
            view.measure(childWidthMode, childHeightMode);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // Hands the measured view back so it can be reused during layout.
            recycler.a(view);
        }
    }

    @Override
    public void a(bt recycler, ca state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        for (int i = 0; i < H(); i++) {
            // Each row is measured with an unbounded spec so its natural height counts toward the
            // total.
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
            // Sizes add along the scroll axis; the cross axis takes the first row's size.
            if (g() == HORIZONTAL) {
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
        // EXACTLY overrides the summed size; other modes keep the content size, even if it exceeds
        // the bound.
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
        // The wrapped size is recorded as this list's measured dimensions.
        g(width, height);
    }

}
