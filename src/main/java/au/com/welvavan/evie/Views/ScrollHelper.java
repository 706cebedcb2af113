/*
 * Wraps either a Scroller, below Gingerbread, or an OverScroller, choosing once in the
 * constructor. Each method forwards to whichever one was created, so exactly one of the two fields
 * is non-null and useLegacyScroller decides which.
 */
package au.com.welvavan.evie.Views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

@TargetApi(9)
class ScrollHelper {
    final TouchImageView view;
    boolean useLegacyScroller;
    Scroller legacyScroller;
    OverScroller scroller;

    public ScrollHelper(TouchImageView view, Context context){
        this.view = view;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD){
            useLegacyScroller = true;
            legacyScroller = new Scroller(context);
        }else{
            useLegacyScroller = false;
            scroller = new OverScroller(context);
        }
    }

    /**
     * Starts a fling from the start point, with positions bounded by the min and max values on
     * each axis.
     */
    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY) {
        if (useLegacyScroller) {
            legacyScroller.fling(startX, startY, velocityX, velocityY, minX,
                    maxX, minY, maxY);
        } else {
            scroller.fling(startX, startY, velocityX, velocityY, minX,
                    maxX, minY, maxY);
        }
    }

    public void forceFinished(boolean finished) {
        if (useLegacyScroller) {
            legacyScroller.forceFinished(finished);
        } else {
            scroller.forceFinished(finished);
        }
    }

    public boolean isFinished(){
        if (useLegacyScroller) return legacyScroller.isFinished();
        return scroller.isFinished();
    }

    /**
     * Returns true while the fling is still running; call it each frame before reading getCurrX
     * and getCurrY.
     */
    public boolean computeScrollOffset(){
        if (useLegacyScroller) return legacyScroller.computeScrollOffset();
        // the offset is computed twice; the second call's result is returned
        scroller.computeScrollOffset();
        return scroller.computeScrollOffset();
    }

    public int getCurrX(){
        if (useLegacyScroller) return legacyScroller.getCurrX();
        return scroller.getCurrX();
    }

    public int getCurrY(){
        if (useLegacyScroller) return legacyScroller.getCurrY();
        return scroller.getCurrY();
    }

}
