/*
 * Custom view that draws one circle centred on itself over a solid background, only while the
 * ValueAnimator created by setRunning exists. The animator sweeps 0 to 1 every second without end
 * and reports to LoadingAnimationUpdater and LoadingAnimationListener, both of which are given
 * this view. onDraw draws nothing once the animator is null. Attaching to the window restarts a
 * stopped animator and detaching cancels it but keeps it, while setRunning(false) cancels and
 * discards it.
 */
package au.com.welvavan.evie.Models;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class ANLoadingView extends View {

    private ValueAnimator animator;
    float progress = 0;
    float centerX = 0;
    float centerY = 0;
    float angle = 0;
    float maxRadius = 20;
    /**
     * onDraw multiplies radius by centerX, so the circle scales with half the view's width. For
     * example, 0.5 in a 200-pixel-wide view gives a circle of radius 50.
     */
    float radius;

    boolean dark = true;

    private Paint blackPaint, grayPaint;

    public ANLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }


    private void initPaints() {
        angle = 0;
        blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackPaint.setColor(Color.BLACK);
        grayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayPaint.setColor(Color.DKGRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator == null) {
            return;
        }

        // dark selects the colour pair: a black background with a dark grey circle, or a grey (68,
        // 68, 68) background with a black circle.
        if (dark) {
            canvas.drawARGB(255, 0, 0, 0);
            canvas.drawCircle(this.centerX, this.centerY, radius * this.centerX, grayPaint);

        } else {
            canvas.drawARGB(255, 68, 68, 68);
            canvas.drawCircle(this.centerX, this.centerY, radius * this.centerX, blackPaint);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // centerX also serves as the radius scale in onDraw, so the circle's size follows the
        // width, not the height.
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @SuppressLint("NewApi")
    public void setRunning(boolean running) {
        // ValueAnimator needs Honeycomb or later. On older platforms the view never gets an
        // animator and so never draws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        // A repeated start request keeps the current animator instead of restarting its progress.
        if (running && animator != null) {
            return;
        }

        if (!running) {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            // The redraw happens with a null animator, so onDraw returns early and the circle
            // disappears from the screen.
            invalidate();
            return;
        }

        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new LoadingAnimationUpdater(this));
        animator.addListener(new LoadingAnimationListener(this));
        animator.start();
    }
}
