/*
 * A RelativeLayout column that stores a fixed set of bounds, re-applies them on demand, and
 * reports touch-downs to a navigator. setDefaults must run after the view has been laid out,
 * because it reads the current top, bottom and width. relayout then restores those stored bounds,
 * and it also runs whenever an animation ends.
 */
package au.com.welvavan.evie.TabletUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.Navigator;

public class TabletColumn extends RelativeLayout {

    private int top = 0 ;
    private int bottom = 0 ;
    private int left = 0 ;
    private int right = 0 ;
    private Navigator focusListener = null ;
    
    
    public TabletColumn(Context context) {
        super(context);
    }
    public TabletColumn(Context context, AttributeSet attrs) {
        super(context, attrs);
     }
    public TabletColumn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * The width is written into the layout params as well as applied by the direct layout call, so
     * the next measure pass keeps the same width.
     */
    public void relayout() {
        
        LayoutParams lp = (LayoutParams)this.getLayoutParams() ;
        lp.width = right-left ;
        
        layout(left,top,right,bottom) ;
        
    }
    
    @Override
    protected void onAnimationEnd() {
        // re-apply the stored bounds once an animation has finished
        relayout() ;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            if(this.focusListener != null) {
                this.focusListener.requestSecondColumnFocus() ;
            }
        }
        // Returning false never takes over the gesture, so children still receive every event.
        return false ;
    }

    /**
     * Example: an offset of 300 with a width of 500 stores left 300 and right 800, and sets the
     * left margin to 300.
     */
    public void setDefaults(int offset) {
        LayoutParams lp = (LayoutParams)this.getLayoutParams() ;
        lp.leftMargin = offset ;
        top = getTop() ;
        bottom = getBottom() ;
        left = offset ;
        right = offset + getWidth() ;
    }
    
    
    public void setRequestSecondColumnFocus(Navigator l) {
        this.focusListener = l ;
    }
    
}
