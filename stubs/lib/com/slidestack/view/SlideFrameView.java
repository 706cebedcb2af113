package com.slidestack.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the slide-stack library's SlideFrameView (no registry serves it): one frame of the
 * tablet's sliding fragment stack. It takes the given id as its own view id, so the fragment
 * committed into that container id is shown inside it.
 */
public class SlideFrameView extends FrameLayout {

    private final int slideViewId;

    public SlideFrameView(Context context, int slideViewId, int peekWidth) {
        super(context);
        this.slideViewId = slideViewId;
        setId(slideViewId);
    }

    public int getSlideViewId() {
        return slideViewId;
    }
}
