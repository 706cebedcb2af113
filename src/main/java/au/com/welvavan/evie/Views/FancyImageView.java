/*
 * An ImageView whose image matrix is driven by touch. One finger drags, two fingers pinch-zoom
 * between absolute scales of 0.5 and 3.5, and toggleZoomAt switches between a fit-to-view scale
 * and a 2x zoom around a point. matrix holds the target transform and savedMatrix the transform at
 * the start of a gesture; each handled move rebuilds matrix from savedMatrix and applies it with
 * setImageMatrix. touchEnabled gates all touch handling: it starts false, is cleared while zoom
 * animations run and when the finger lifts, and is set again by enableTouch, by snapToBounds or on
 * the unanimated branches.
 */
package au.com.welvavan.evie.Views;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.MatrixEvaluator;

public class FancyImageView extends ImageView {

    Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * 0 means no gesture, 1 a one-finger drag and 2 a two-finger pinch.
     */
    private int touchMode = 0;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * The finger distance when the pinch started; each move divides the new distance by it to get
     * the pinch scale.
     */
    private float startDistance = 1f;
    private float[] lastTouchCoords = null;
    /**
     * The last pinch scale that kept the total scale in range, reapplied when a move would take it
     * out of range.
     */
    private float lastScale = 1f;
    boolean touchEnabled = false;
    /**
     * The scale at which the whole drawable fits inside the view, set by updateMinScale.
     */
    private float minScale;
    private GestureDetector gestureDetector;

    public FancyImageView(Context context) {
        super(context);
        init();
    }

    public FancyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FancyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The straight-line distance between the first two pointers, so the event must hold at least
     * two.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the midpoint of the first two pointers into the caller's point object.
     */
    private void midPointOf(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private void init() {
        // PreDrawListener and GestureListener are both given this view.
        getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));
        gestureDetector = new GestureDetector(getContext(), new GestureListener(this));
    }

    final void updateMinScale() {

        Drawable d = getDrawable();

        if (d == null) {
            return;
        }

        float widthScale = (getWidth() / (float) d.getIntrinsicWidth());
        float heightScale = (getHeight() / (float) d.getIntrinsicHeight());

        // Example: a 1000x1000 drawable in a 400x800 view gives 0.4 and 0.8, so minScale is 0.4
        // and the image fits the width.
        minScale = Math.min(widthScale, heightScale);
    }

    public void clearBitmap() {
        Drawable d = getDrawable();

        // The bitmap is recycled before the drawable is cleared, so it must not be drawn or used
        // anywhere else afterwards.
        if (d != null && d instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable)d;
            Bitmap bmp = bmpDrawable.getBitmap();
            bmp.recycle();
            setImageDrawable(null);
        }


    }

    @TargetApi(11)
    protected void toggleZoomAt(float x, float y) {

        // x and y are the view coordinates of the tap.
        float[] currentMatrix = new float[9];

        // The float comparison is exact: only a scale of exactly minScale counts as zoomed out,
        // and any other scale, such as one left by a pinch, takes the zoom-out branch.
        matrix.getValues(currentMatrix);

        // Is the image zoomed out?
        if (currentMatrix[Matrix.MSCALE_X] == minScale) {

            touchEnabled = false;

            // Zoom in to the point at 2x zoom

            // First, calculate the X,Y translation needed
            float currentX = -(x - currentMatrix[Matrix.MTRANS_X]);
            float currentY = -(y - currentMatrix[Matrix.MTRANS_Y]);

            // Dividing by the scale turns the tap into negated image coordinates. Adding half the
            // view size then gives the translation that puts that image point at the view centre
            // at scale 1.
            currentX = currentX / currentMatrix[Matrix.MSCALE_X];
            currentY = currentY / currentMatrix[Matrix.MSCALE_Y];

            // Move the new translations to the center of the view

            currentX = currentX + (getWidth() / 2f);
            currentY = currentY + (getHeight() / 2f);

            // Set the matrix to the translations we calculated
            matrix = new Matrix();
            // Example: minScale 0.5, no translation, a 400-wide view and a tap at x=100 give image
            // x 200 and translation -200+200 = 0. Scaling 2x about x=200 turns that into -200, so
            // image x 200 lands at 2*200-200 = 200, the centre. The zoomed scale is 2 whatever
            // minScale is.
            matrix.setTranslate(currentX, currentY);

            // Scale the image at the center of the view
            matrix.postScale(2, 2, getWidth() / 2f, getHeight() / 2f);

            // Touch stays off during the 400 ms animation; only the unanimated path turns it back
            // on here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                ObjectAnimator animator = ObjectAnimator.ofObject(FancyImageView.this, "imageMatrix",
                        new MatrixEvaluator(), getImageMatrix(), matrix);
                animator.setDuration(400);
                animator.addListener(new FancyImageAnimationListener(FancyImageView.this));
                animator.start();
            } else {
                setImageMatrix(matrix);
                touchEnabled = true;
            }

        } else {

            touchEnabled = false;

            // This is the space left over on each axis at fit scale; half of it on each side
            // centres the image. Example: a 400x800 view with a 1000x1000 drawable at minScale 0.4
            // gives widthRoom 0 and heightRoom 400, so the image moves down 200.
            float widthRoom = getWidth() - (minScale * getDrawable().getIntrinsicWidth());
            float heightRoom = getHeight() - (minScale * getDrawable().getIntrinsicHeight());

            matrix = new Matrix();
            matrix.setScale(minScale, minScale);
            matrix.postTranslate(widthRoom / 2f, heightRoom / 2f);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ObjectAnimator animator = ObjectAnimator.ofObject(FancyImageView.this, "imageMatrix",
                        new MatrixEvaluator(), getImageMatrix(), matrix);
                animator.setDuration(400);
                animator.addListener(new FancyImageAnimationEndListener(FancyImageView.this));
                animator.start();
            } else {
                setImageMatrix(matrix);
                touchEnabled = true;
            }
        }
    }

    @TargetApi(11)
    protected void snapToBounds() {

        float[] arrValues = new float[9];
        matrix.getValues(arrValues);

        float currentX = arrValues[Matrix.MTRANS_X];
        float currentY = arrValues[Matrix.MTRANS_Y];

        boolean inBounds = true;

        // These bounds keep the view centre covered by the image. Example: a 1000 px wide drawable
        // at scale 2 in a 400 px view gives minX -(2000-200) = -1800, so MTRANS_X is held between
        // -1800 and 200.
        float minX = -((getDrawable().getIntrinsicWidth() * arrValues[Matrix.MSCALE_X]) - (getWidth() / 2f));
        float minY = -((getDrawable().getIntrinsicHeight() * arrValues[Matrix.MSCALE_Y]) - (getHeight() / 2f));

        if (currentX > getWidth() / 2f) {
            arrValues[Matrix.MTRANS_X] = getWidth() / 2f;
            inBounds = false;
        } else if (currentX < minX) {
            arrValues[Matrix.MTRANS_X] = minX;
            inBounds = false;
        }

        if (currentY > getHeight() / 2f) {
            arrValues[Matrix.MTRANS_Y] = getHeight() / 2f;
            inBounds = false;
        } else if (currentY < minY) {
            arrValues[Matrix.MTRANS_Y] = minY;
            inBounds = false;
        }

        // Only a translation that is out of range is corrected and animated; touch is turned back
        // on in both cases.
        if (!inBounds) {
            matrix.setValues(arrValues);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ObjectAnimator.ofObject(FancyImageView.this, "imageMatrix",
                        new MatrixEvaluator(), getImageMatrix(), matrix).setDuration(400).start();
            } else {
                setImageMatrix(matrix);
            }
        }
        touchEnabled = true;
    }

    @TargetApi(11)
    public void zoomToPoint(float x, float y) {

        // x and y are taken as unscaled image coordinates. Translating by their negatives plus
        // half the view, then scaling 2x about the centre, puts that point at the view centre at
        // scale 2 over 1000 ms. touchEnabled is left unchanged.
        float currentX = -x;
        float currentY = -y;

        currentX += (getWidth() / 2f);
        currentY += (getHeight() / 2f);

        matrix = new Matrix();
        matrix.setTranslate(currentX, currentY);
        matrix.postScale(2, 2, getWidth() / 2f, getHeight() / 2f);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator.ofObject(FancyImageView.this, "imageMatrix",
                    new MatrixEvaluator(), getImageMatrix(), matrix).setDuration(1000).start();
        } else {
            setImageMatrix(matrix);
        }
    }

    public void enableTouch() {
        touchEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false while disabled leaves the event for other handlers.
        if (!touchEnabled) {
            return false;
        }

        // Events that the gesture detector consumes skip the drag and pinch logic below.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // The snapshot lets each move apply the total offset from the down point instead
                // of adding to the previous move.
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = 1;
                lastTouchCoords = null;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = spacing(event);
                // Pointers closer than 10 px apart do not start a pinch, and touchMode keeps its
                // value.
                if (startDistance > 10f) {
                    savedMatrix.set(matrix);
                    midPointOf(midPoint, event);
                    lastScale = 1f;
                    touchMode = 2;
                }
                lastTouchCoords = new float[]{event.getX(0), event.getX(1), event.getY(0), event.getY(1)};

                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the gesture; the remaining finger does not drag
                // until a new down event.
                touchMode = 0;
                lastTouchCoords = null;
                return true;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {

                    // Example: a press at (100,100) that moves to (130,90) translates savedMatrix
                    // by (30,-10).
                    matrix.set(savedMatrix);
                    float dX = (event.getX() - startPoint.x);
                    float dY = (event.getY() - startPoint.y);
                    matrix.postTranslate(dX, dY);

                } else if (touchMode == 2) {
                    float distance = spacing(event);

                    if (distance > 10f) {

                        matrix.set(savedMatrix);

                        float scale = distance / startDistance;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);

                        float[] arrValues = new float[9];
                        matrix.getValues(arrValues);

                        float currentScale = arrValues[Matrix.MSCALE_X];

                        // The check uses the absolute scale. Example: a saved scale of 2 and a
                        // pinch from 100 to 200 px gives scale 2 and a total of 4, which is above
                        // 3.5, so the last accepted scale is reapplied instead.
                        if (currentScale > 3.5f || currentScale < 0.5f) {
                            matrix.set(savedMatrix);
                            matrix.postScale(lastScale, lastScale, midPoint.x, midPoint.y);
                        } else {
                            lastScale = scale;
                        }

                    }
                }
                break;

            case MotionEvent.ACTION_UP:

                // Touch is turned off on lift, and a ResetMatrixRunnable is posted 50 ms later on
                // a Handler for the current thread's looper.
                touchEnabled = false;

                new Handler().postDelayed(new ResetMatrixRunnable(FancyImageView.this), 50);

                touchMode = 0;
                lastTouchCoords = null;
                return true;

            // Other actions are consumed without changing the image.
            default:
                return true;
        }

        // Only the down, pointer-down and move cases reach this line.
        setImageMatrix(matrix);

        return true;
    }

    @Override
    public void setImageBitmap(android.graphics.Bitmap bm) {
        super.setImageBitmap(bm);
        // minScale is recomputed from the new drawable and the current view size.
        updateMinScale();
    }

}
