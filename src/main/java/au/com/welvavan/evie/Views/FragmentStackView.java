/*
 * Holds a stack of fragment frames as overlapping SlideFrameView children, each offset by its left
 * margin, with the fragments list kept parallel to the child order. pushFragment adds a frame and
 * slides it in, popTopFragment and popTo remove frames from the top and notify fragments that
 * implement ActionHandler, and settleStack snaps the top frames to fixed positions when a touch
 * ends. Horizontal drags are handled by StackGestureListener, which reads and changes this view's
 * package-level fields and moves frames through setLeftMargin and shiftLeftMargin. When the last
 * frame is popped, the StackEmptyListener is told.
 */
package au.com.welvavan.evie.Views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.Base.ActionHandler;

import com.slidestack.view.SlideFrameView;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class FragmentStackView extends FrameLayout {
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private Point screenSize;
    private GestureDetector gestureDetector;
    StackEmptyListener stackListener;
    /**
     * Set on each touch down. The first scroll of a gesture clears it after choosing dragEnabled,
     * which then holds for the rest of that gesture.
     */
    boolean awaitingScrollDirection = false;
    boolean dragEnabled = false;
    /**
     * True when the top frame rests at the expanded position or is the only frame; false when it
     * is collapsed to screenSize.x - peekWidth.
     */
    boolean stackExpanded = false;
    int dismissThreshold;
    float dismissRange;
    int peekWidth;
    int baseMargin;
    androidx.fragment.app.FragmentManager fragmentManager;
    public FragmentStackView(Context context, androidx.fragment.app.FragmentManager fragmentManager, int baseMargin) {
        super(context);
        // The stored margin is 5 less than the value passed in. initGeometry reads it, so it must
        // be set first.
        this.baseMargin = baseMargin -5;
        this.fragmentManager = fragmentManager;
        initGeometry(context);
    }

    /**
     * Removes the first child whose slide view id equals zIndex, together with every child above
     * it, keeping fragments in step by index. Example: with 4 children and a match at index 1,
     * index 1 is removed, then 2 more from the top, leaving only index 0.
     */
    private void removeSlideView(int zIndex){
        int viewCt = getChildCount();
        if (viewCt > 0){
            for(int childIndex = 0; childIndex < getChildCount(); childIndex ++){
                SlideFrameView childView = (SlideFrameView) getChildAt(childIndex);
                int childZIndex = childView.getSlideViewId();
                if (childZIndex == zIndex){
                    removeViewAt(childIndex);
                    fragments.remove(childIndex);
                    if (viewCt > childIndex){
                        int remainingChildren = (viewCt-childIndex)-1;
                        int lastIndex = getChildCount()-1;
                        for(int c = 0; c < remainingChildren; c++){
                            removeViewAt(lastIndex);
                            fragments.remove(lastIndex);
                            lastIndex--;
                        }
                    }
                    break;
                }
            }
        }
    }

    private void initGeometry(Context context){
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);
        // Example for a 1080-wide screen and baseMargin 100: dismissThreshold 918, dismissRange
        // 162 and peekWidth (1080-100)/1.75 = 560.
        dismissThreshold = (int)(screenSize.x*0.85f);
        dismissRange = screenSize.x-dismissThreshold;
        peekWidth = (int)((float)(screenSize.x-baseMargin)/1.75f);
        gestureDetector = new GestureDetector(context, new StackGestureListener(this));
    }

    void setLeftMargin(View child, int margin){
        LayoutParams childParams = (LayoutParams)child.getLayoutParams();
        childParams.leftMargin = margin;
        child.setLayoutParams(childParams);
    }

    /**
     * Sets the final margin at once, then animates from the old offset back to zero so the view
     * appears to slide. For example, moving from margin 100 to 520 starts the translation at -420.
     */
    private void moveViewTo(View child, int leftMargin, int animDurationMs){
        LayoutParams childParams = (LayoutParams)child.getLayoutParams();
        int originLeftMargin = childParams.leftMargin;
        if (originLeftMargin == leftMargin) return; // already where we want to be;
        setLeftMargin(child, leftMargin);
        animateTranslation(child, originLeftMargin-leftMargin, 0, animDurationMs);
    }

    private void animateTranslation(View child, int startXDelta, int endXDelta, int animDurationMs){
        TranslateAnimation translateAnimation = new TranslateAnimation(startXDelta, endXDelta, 0, 0);
        translateAnimation.setDuration(animDurationMs);
        child.startAnimation(translateAnimation);
    }

    /**
     * Adds deltaX to the current left margin and returns the new value, without clamping.
     */
    final int shiftLeftMargin(View child, int deltaX){
        LayoutParams childParams = (LayoutParams) child.getLayoutParams();
        childParams.leftMargin += deltaX;
        child.setLayoutParams(childParams);
        return childParams.leftMargin;
    }

    private void clearAll(){
        fragments.clear();
        removeAllViews();
    }

    private void onTouchRelease(){
        settleStack();
    }

    private void settleStack(){
        int viewCount = getChildCount();
        if (viewCount == 0) return;
        int topChildIndex = viewCount-1;
        View topChild = getChildAt(topChildIndex);
        LayoutParams topChildParams = (LayoutParams)topChild.getLayoutParams();
        // A top frame dragged past dismissThreshold is popped instead of settled.
        if (topChildParams.leftMargin > dismissThreshold) {
            // remove it
            popTopFragment();
            return;
        }

        if (viewCount == 1){
            moveViewTo(topChild, baseMargin, 150);
        }else{
            // Past baseMargin + peekWidth the top frame snaps to that expanded spot; otherwise it
            // collapses to screenSize.x - peekWidth. In both cases the frame below returns to
            // baseMargin.
            if (topChildParams.leftMargin > (baseMargin+peekWidth)){
                moveViewTo(topChild, baseMargin+peekWidth, 150);
                stackExpanded = true;
            }else{
                moveViewTo(topChild, screenSize.x - peekWidth, 150);
                stackExpanded = false;
            }
            moveViewTo(getChildAt(topChildIndex-1), baseMargin, 150);
        }

    }

    /**
     * Needs a non-empty stack. The removed fragment is told onRemovedFromStack before it goes, and
     * the new top is told onReturnedToTop.
     */
    public void popTopFragment(){
        int topChildIndex = getChildCount()-1;
        Fragment topFragment = fragments.get(fragments.size()-1);
        if (topFragment != null && topFragment instanceof ActionHandler) ((ActionHandler) topFragment).onRemovedFromStack();
        fragments.remove(fragments.size()-1);
        removeViewAt(topChildIndex);
        if (fragments.size() > 0) {
            Fragment preFragment = fragments.get(fragments.size() - 1);
            if (preFragment != null && preFragment instanceof ActionHandler)
                ((ActionHandler) preFragment).onReturnedToTop();
        }
        // topChildIndex equals the number of children left after the removal.
        int remainingCount = topChildIndex;
        if (remainingCount == 0) {
            if (stackListener != null) stackListener.onStackEmpty();
        }else{
            if (remainingCount == 1) {
                moveViewTo(getChildAt(0), baseMargin, 150);
                stackExpanded = true;
            }else if (remainingCount > 1){
                moveViewTo(getChildAt(remainingCount - 1), screenSize.x-peekWidth, 150);
                stackExpanded = false;
            }
        }
    }

    /**
     * Pops from the top down to and including fragment. If fragment is not in the stack, every
     * frame is popped and the empty listener, if one is set, fires.
     */
    public void popTo(Fragment fragment){
        Boolean foundNeedle = false;
        for(int c = fragments.size()-1; c >= 0; c--){
            Fragment currentFragment = fragments.get(c);
            foundNeedle = currentFragment == fragment;
            popTopFragment();
            if (foundNeedle) break;
        }

    }

    public void pushFragment(Fragment fragment, boolean isNewRoot){
        synchronized (this) {
            // A new root clears everything. Otherwise any frame with the same id, and every frame
            // above it, is removed first so that ids stay unique.
            if (isNewRoot){
                clearAll();
            }else{
                // do we have a fragment with this zIndex already added?
                int frameId = fragment.getId();
                removeSlideView(frameId);
            }
            fragments.add(fragment);
            // viewCount is read before addView, so it counts only the frames that were already
            // present.
            int viewCount = getChildCount();
            int animDuration = 300;
            SlideFrameView fragView = new SlideFrameView(getContext(), fragment.getId(), peekWidth);
            addView(fragView);
            if (viewCount == 0) {
                setLeftMargin(fragView, baseMargin);
                // The first frame sits at baseMargin and slides in from the right edge of the
                // screen.
                animateTranslation(fragView, screenSize.x-baseMargin, 0, animDuration);
                stackExpanded = true;
            } else if (viewCount == 1) {
                setLeftMargin(fragView, screenSize.x - peekWidth);
                animateTranslation(fragView, peekWidth, 0, animDuration);
                stackExpanded = false;
            } else {
                // With two or more existing frames, the old top moves back to baseMargin and the
                // new frame takes the collapsed position, sliding in by peekWidth.
                moveViewTo((SlideFrameView) getChildAt(viewCount - 1), baseMargin, animDuration);
                setLeftMargin(fragView, screenSize.x - peekWidth);
                animateTranslation(fragView, peekWidth, 0, animDuration);
                stackExpanded = false;
            }
        }
    }

    public Fragment getTopView(){
        if (fragments.size() > 0) return fragments.get(fragments.size()-1);
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts once the detector reports a consumed scroll, which takes the drag away from
        // child views.
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_UP:
                onTouchRelease();
                return false;

            case MotionEvent.ACTION_DOWN:
                // Returning true for touches right of baseMargin keeps this view receiving the
                // rest of the gesture; touches left of it settle the stack at once.
                if (ev.getX() > baseMargin) return true;
                onTouchRelease();
                return false;
            case MotionEvent.ACTION_MOVE:
                return gestureDetector.onTouchEvent(ev);

        }
        return false;
    }

    public void setStackColumnViewListener(StackEmptyListener listener){
        stackListener = listener;
    }
}
