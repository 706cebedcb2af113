/*
 * Turns horizontal drags into left-margin changes on FragmentStackView's top frame. The first
 * onScroll after onDown decides once per gesture whether dragging is allowed, asking any
 * ActionHandler fragment whether it consumes the swipe. Later scroll events move the top frame.
 * Once the top frame passes the expanded position, the frame beneath is pulled along, and past
 * dismissThreshold the top frame fades, shrinks and rotates.
 */
package au.com.welvavan.evie.Views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.Base.ActionHandler;

import com.slidestack.view.SlideFrameView;

class StackGestureListener extends GestureDetector.SimpleOnGestureListener {
    final FragmentStackView stackView;

    StackGestureListener(FragmentStackView stackView) {
        this.stackView = stackView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        stackView.awaitingScrollDirection = true;
        // Returning false leaves the down event to child views, so interception starts only once a
        // scroll is accepted.
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        int viewCount = stackView.getChildCount();
        if (viewCount == 0) return false;
        int deltaX = (int) (e2.getX() - e1.getX());
        int deltaY = (int) (e2.getY() - e1.getY());

        // work out direction
        if (stackView.awaitingScrollDirection) {
            // A mostly vertical first movement disables dragging for the whole gesture.
            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                if (viewCount == 1 || !stackView.stackExpanded || !stackView.stackExpanded) {
                    // more than 1 view and the stack is collapsed - move the top view
                    // or there is only 1 view
                    SlideFrameView topChild = (SlideFrameView) stackView.getChildAt(viewCount - 1);
                    Fragment topFragment = stackView.fragmentManager.findFragmentById(topChild.getSlideViewId());
                    if (topFragment instanceof ActionHandler) {
                        stackView.dragEnabled = !((ActionHandler) topFragment).consumesSwipe(e2);
                    }else{
                        stackView.dragEnabled = true;
                    }
                } else {
                    // more than 1 view and the stack is expanded - move the second view down
                    SlideFrameView topChild = (SlideFrameView) stackView.getChildAt(viewCount - 2);
                    // When the stack is expanded with several frames, the fragment of the frame
                    // below the top decides whether the swipe is consumed.
                    Fragment topFragment = stackView.fragmentManager.findFragmentById(topChild.getSlideViewId());
                    if (topFragment instanceof ActionHandler) {
                        stackView.dragEnabled = !((ActionHandler) topFragment).consumesSwipe(e2);
                    }else{
                        stackView.dragEnabled = true;
                    }
                }

            } else {
                stackView.dragEnabled = false;
            }
            stackView.awaitingScrollDirection = false;
        }
        if (!stackView.dragEnabled) return false;
        if (e2.getAction() == MotionEvent.ACTION_MOVE) {
            int topChildIndex = viewCount - 1;
            View topChild = stackView.getChildAt(topChildIndex);

            // distanceX is the previous x minus the current x, so negating it moves the frame with
            // the finger.
            int topMargin = stackView.shiftLeftMargin(topChild, ((int) distanceX) * -1);
            // Past baseMargin + peekWidth, the frame below trails the top frame by peekWidth.
            if (viewCount > 1 && topMargin > (stackView.baseMargin + stackView.peekWidth)) {
                View preChild = stackView.getChildAt(topChildIndex - 1);
                stackView.setLeftMargin(preChild, topMargin - stackView.peekWidth);
            }
            float rotationY = 0f;
            if (topMargin > stackView.dismissThreshold) {
                rotationY = topMargin - stackView.dismissThreshold;
                // Example with threshold 918 and range 162: margin 999 gives 81/162 = 0.5, so
                // alpha and scale are 0.5 and rotation is -45 degrees. At a margin of 1080 or more
                // the fraction caps at 1, giving 0.2 and -90.
                float dismissPercentage = rotationY / stackView.dismissRange;
                if (dismissPercentage > 1.0f) dismissPercentage = 1.0f;

                // fade and rotate
                float fadeOut = 1 - dismissPercentage;
                // Alpha and scale never drop below 0.2.
                if (fadeOut < 0.2f) fadeOut = 0.2f;

                topChild.setAlpha(fadeOut);
                topChild.setScaleX(fadeOut);
                topChild.setScaleY(fadeOut);
                rotationY = -90f * dismissPercentage;

            } else {
                // Back inside the threshold, the frame is fully restored.
                topChild.setAlpha(1.0f);
                topChild.setScaleX(1.0f);
                topChild.setScaleY(1.0f);
            }

            topChild.setRotationY(rotationY);
        }
        return true;
    }
}
