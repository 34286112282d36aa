/*
 * Shows a drawable through an image matrix that is fitted and centred once after the first layout
 * and then panned vertically by drag. onGlobalLayout builds the initial matrix and onTouch
 * post-translates it; onScale, the ScaleGestureDetector callback, post-scales the same matrix
 * about the gesture focus. onTouch averages all pointer positions into a focus point, both to
 * measure movement and to tell a tap from a drag. A touch that never moves is forwarded to the
 * parent's performClick, and getClickPoint exposes where it went down in screen coordinates.
 */
package com.dorreto.component;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class PictureView extends ImageView implements
        ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Guards onGlobalLayout so the matrix is built once; it stays false, and later layout passes
     * keep retrying, until a drawable is present.
     */
    private Boolean isInitialized = false;
    private ScaleGestureDetector scaleDetector;
    /**
     * Pointer count of the previous event; a change resets the focus baseline so that adding or
     * lifting a finger does not register as a jump.
     */
    private int lastPointerCount;
    private float lastFocusX;
    private float lastFocusY;
    private boolean isDragging;
    private boolean moveable = true;
    private boolean checkLeftAndRight;
    private boolean checkTopAndBottom;
    /**
     * Intrinsic drawable height, recorded at initialisation and compared with the view height to
     * decide whether vertical panning is allowed.
     */
    private int drawableHeight;
    private float totalTranslateY;
    private boolean unused = false;
    private boolean clickPending = false;
    private PointF clickPoint = new PointF();
    private Matrix matrix = new Matrix();
    private int touchSlop;
    private Context context;

    public PictureView(Context context) {
        this(context, null);
    }

    public PictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    public int getViewWidth() {
        int width = getWidth();
        // Before the first layout getWidth is 0, so the application's smaller screen dimension is
        // used instead; getViewHeight uses the larger one.
        if (width <= 0) {
            width = CustomApplication.getInstance().getScreenMinSize();
        }
        return width;
    }

    public int getViewHeight() {
        int height = getHeight();
        if (height <= 0) {
            height = CustomApplication.getInstance().getScreenMaxSize();
        }
        return height;
    }

    @Override
    public void onGlobalLayout() {

        if (!isInitialized) {

            final int viewWidth = getViewWidth();
            final int viewHeight = getViewHeight();

            final Drawable drawable = getDrawable();
            if (drawable == null)
                return;

            final int drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();

            float initialScale = 1f;

            // Picks one scale factor. Example: a 2000x500 drawable in a 1000x1500 view is only
            // wider, so the scale is 1000/2000 = 0.5. If one side exactly equals the view size,
            // none of the three cases match and the scale stays 1.
            if (drawableWidth > viewWidth && drawableHeight < viewHeight) {
                initialScale = viewWidth * 1f / drawableWidth;
            }

            if (drawableHeight > viewHeight && drawableWidth < viewWidth) {
                initialScale = viewHeight * 1f / drawableHeight;
            }

            // When both sides are larger or both are smaller, the smaller ratio fits the whole
            // drawable. Example: 500x300 in 1000x1500 gives min(2, 5) = 2.
            if (drawableWidth > viewWidth && drawableHeight > viewHeight
                    || drawableWidth < viewWidth && drawableHeight < viewHeight) {
                initialScale = Math.min(1f * viewWidth / drawableWidth,
                        1f * viewHeight / drawableHeight);
            }

            int left = getViewWidth() / 2 - drawableWidth / 2;
            int top = getViewHeight() / 2 - drawableHeight / 2;

            // Translating first centres the unscaled drawable, and scaling about the view centre
            // then keeps it centred while resizing; doing the two steps in the other order would
            // leave the image off centre.
            matrix.postTranslate(left, top);
            matrix.postScale(initialScale, initialScale, viewWidth / 2,
                    viewHeight / 2);

            setImageMatrix(matrix);

            isInitialized = true;
        }
    }

    public float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // With only scales and translations applied here, the X scale entry equals the current
        // zoom.
        return values[Matrix.MSCALE_X];
    }

    public PointF getClickPoint() {
        return clickPoint;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();

        if (getDrawable() == null)
            return true;

        matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(),
                detector.getFocusY());

        correctScaleBorders();

        setImageMatrix(matrix);

        return true;
    }

    private void correctScaleBorders() {
        // Derives a shift for the scaled image: one at least as wide as the view may leave no gap
        // at either edge, and a narrower one is centred. Example: width 800 in a 1000-wide view
        // with its right edge at 850 gives 500 - 850 + 400 = 50.
        RectF rect = getMatrixRectF();

        int viewWidth = getViewWidth();
        int viewHeight = getViewHeight();

        float deltaX = 0.0f;
        float deltaY = 0.0f;

        if (rect.width() >= viewWidth) {
            if (rect.left > 0) {
                deltaX = -rect.left;
            }

            if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }

        if (rect.height() >= viewHeight) {
            if (rect.top > 0) {
                deltaY = -rect.top;
            }

            if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }

        if (rect.width() < viewWidth) {
            deltaX = viewWidth / 2 - rect.right + rect.width() / 2;
        }

        if (rect.height() < viewHeight) {
            deltaY = viewHeight / 2 - rect.bottom + rect.height() / 2;
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;

    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The focus is the mean of all pointer positions, so two-finger moves are measured from
        // their midpoint.
        int pointerCount = event.getPointerCount();
        float x = 0;
        float y = 0;

        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }

        x = x / pointerCount;
        y = y / pointerCount;

        // When a finger is added or lifted the mean jumps; resetting the baseline and the dragging
        // state makes the next move start from zero.
        if (lastPointerCount != pointerCount) {
            isDragging = false;
            lastFocusX = x;
            lastFocusY = y;

        }
        lastPointerCount = pointerCount;

        RectF rectF = getMatrixRectF();

        // Raw getAction values are compared, so secondary-pointer down and up events fall through
        // without matching any case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                clickPending = true;
                clickPoint.set(event.getRawX(), event.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastFocusX;
                float dy = y - lastFocusY;

                totalTranslateY += dy;

                if (!isDragging) {
                    // Any non-zero delta counts as a drag, which cancels the pending click below.
                    isDragging = isMoved(dx, dy);
                }

                if (isDragging) {
                    clickPending = false;

                    if (moveable && getDrawable() != null) {

                        if (checkLeftAndRight && rectF.width() < getViewWidth()) {
                            dx = 0f;
                        }

                        // Only vertical translation is applied, and only when the drawable's
                        // intrinsic height, not its scaled height, exceeds the view height.
                        if (drawableHeight > getHeight()) {
                            matrix.postTranslate(0, dy);
                        }

                        correctMoveBorders();

                        setImageMatrix(matrix);

                    }
                }

                lastFocusX = x;
                lastFocusY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Zeroing the count makes the next ACTION_DOWN register as a pointer change and
                // reset the focus baseline.
                lastPointerCount = 0;
                // getParent is cast to ViewGroup, so this view has to sit inside a ViewGroup.
                if (clickPending) {
                    ((ViewGroup) getParent()).performClick();
                }
                break;
        }
        return true;
    }

    private void correctMoveBorders() {
        RectF rect = getMatrixRectF();

        int viewWidth = getViewWidth();
        int viewHeight = getViewHeight();

        float deltaX = 0.0f;
        float deltaY = 0.0f;

        // Clamps vertical panning: a top edge below 0 is pulled up, and a bottom edge above the
        // view height is pulled down. Example: a top of 30 gives deltaY = -30. The bottom check
        // runs second and wins if both hold.
        if (rect.top > 0 && drawableHeight > getHeight()) {
            deltaY = -rect.top;
        }

        if (rect.bottom < viewHeight && drawableHeight > getHeight()) {
            deltaY = viewHeight - rect.bottom;
        }

        if (rect.left > 0 && checkLeftAndRight) {
            deltaX = -rect.left;
        }

        if (rect.right < viewWidth && checkLeftAndRight) {
            deltaX = viewWidth - rect.right;
        }

        matrix.postTranslate(0, deltaY);
    }

    /**
     * Maps the drawable's intrinsic bounds through the matrix to get its on-screen rectangle; with
     * no drawable the rectangle is empty at the origin.
     */
    private RectF getMatrixRectF() {
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    private boolean isMoved(float dx, float dy) {

        return dx != 0 || dy != 0;
    }

    public Boolean getIsCheckLeftAndRight() {
        return checkLeftAndRight;
    }

    public void setIsCheckLeftAndRight(Boolean isCheck) {
        this.checkLeftAndRight = isCheck;
    }

    public Boolean getIsCheckTopAndBottom() {
        return checkTopAndBottom;
    }

    public void setIsCheckTopAndBottom(Boolean isCheck) {
        this.checkTopAndBottom = isCheck;
    }

    /**
     * When false, drags still cancel clicks but leave the matrix unchanged.
     */
    public void setMoveable(boolean moveable) {
        this.moveable = moveable;
    }
}
