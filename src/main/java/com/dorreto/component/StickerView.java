/*
 * Draws one bitmap through a matrix and lets the user move, pinch-zoom, rotate, flip, edit or
 * delete it by touch. setBitmap resets the matrix to a centred starting size. onDraw maps the
 * bitmap corners and rebuilds the four handle rectangles from them. onTouchEvent hit-tests those
 * rectangles on ACTION_DOWN to choose a mode, which later move events apply to the same matrix, so
 * handle positions always come from the most recent draw. Edit and delete requests and every
 * handled touch are reported to the OperationListener if one is set.
 */
package com.dorreto.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

public class StickerView extends ImageView {
    private OperationListener operationListener; //操纵监听
    private int screenWidth; //屏幕宽
    private int screenHeight;//屏幕高
    private Bitmap bitmap;//图像位图
    private Rect borderRect; //边界矩形
    private PointF center = new PointF();//旋转缩放中心点
    private double halfDiagonal;//半对角线
    private Paint borderPaint; //边界画笔

    private boolean isZooming = false; //是否放大
    private boolean isSingleTouchDragging; //单指触控拖动
    private boolean isRotating;
    private float lastX;
    private float lastY;
    /**
     * Pinch distance in pixels below which two fingers are not treated as a zoom.
     */
    private final float minPinchDistance = 20.0f;
    /**
     * Fraction of the relative finger spread that becomes the per-event scale step.
     */
    private final float zoomDamping = 0.09f;
    private float pinchStartDistance; //双指缩放时的起始距离
    private float lastAngle; //最后选择角
    private float lastDistance;//最后选择距离
    private Rect deleteRect;
    private Rect flipRect;
    private Rect editRect;
    /**
     * Maps bitmap pixels to view coordinates; drawing, hit tests and every gesture read or
     * post-multiply this one matrix.
     */
    private Matrix matrix = new Matrix();
    private boolean inEdit = true;
    private DisplayMetrics displayMetrics;
    private float minScale = 0.5f;//最小缩放
    private float maxScale = 1.2f;
    /**
     * Unscaled bitmap width, the reference that the pinch limit divides by.
     */
    private float baseWidth = 0.0f;
    private boolean flipped = false; //左右翻转
    private final long lastTapTime = 0;

    public StickerView(Context context) {
        super(context);
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        deleteRect = new Rect();
        borderRect = new Rect();
        flipRect = new Rect();
        editRect = new Rect();

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2.0f);

        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels; //屏幕宽
        screenHeight = displayMetrics.heightPixels; //屏幕高

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {

            float[] values = new float[9];
            matrix.getValues(values);

            // Maps the four bitmap corners (0,0), (w,0), (0,h) and (w,h) through the affine part
            // of the matrix by hand.
            float x1 = values[0] * 0 + values[1] * 0 + values[2];
            float y1 = values[3] * 0 + values[4] * 0 + values[5];

            float x2 = values[0] * bitmap.getWidth() + values[1] * 0
                    + values[2];
            float y2 = values[3] * bitmap.getWidth() + values[4] * 0
                    + values[5];

            float x3 = values[0] * 0 + values[1] * bitmap.getHeight()
                    + values[2];
            float y3 = values[3] * 0 + values[4] * bitmap.getHeight()
                    + values[5];

            float x4 = values[0] * bitmap.getWidth() + values[1]
                    * bitmap.getHeight() + values[2];
            float y4 = values[3] * bitmap.getWidth() + values[4]
                    * bitmap.getHeight() + values[5];

            /**
             * 画bitmap矩形区域
             */
            canvas.save();
            canvas.drawBitmap(bitmap, matrix, null);
            canvas.restore();

            // The controls sit on the mapped corners: flip on (0,0), delete on (w,0), edit on
            // (0,h), and the rotate and scale handle, borderRect, on (w,h), opposite the (0,0)
            // corner that getAngle and updateCenter measure from.
            int half = (int) (12 * displayMetrics.density);
            // Each handle is a square of side 2 * half, 24 dp, centred on its corner.
            flipRect.set((int) x1 - half, (int) y1 - half, (int) x1 + half, (int) y1 + half);
            deleteRect.set((int) x2 - half, (int) y2 - half, (int) x2 + half, (int) y2 + half);
            editRect.set((int) x3 - half, (int) y3 - half, (int) x3 + half, (int) y3 + half);
            borderRect.set((int) x4 - half, (int) y4 - half, (int) x4 + half, (int) y4 + half);
            // The handle rectangles are updated even when inEdit is false, so touches still hit
            // them while the border and handles are hidden.
            if (inEdit) {
                canvas.drawLine(x1, y1, x2, y2, borderPaint);
                canvas.drawLine(x2, y2, x4, y4, borderPaint);
                canvas.drawLine(x4, y4, x3, y3, borderPaint);
                canvas.drawLine(x3, y3, x1, y1, borderPaint);
                canvas.drawRect(flipRect, borderPaint);
                canvas.drawRect(deleteRect, borderPaint);
                canvas.drawRect(editRect, borderPaint);
                canvas.drawRect(borderRect, borderPaint);
            }
        }
    }

    @Override
    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        // A non-null bitmap is expected here; the reset discards any earlier flip, rotation or
        // position.
        matrix.reset();

        this.bitmap = bitmap;
        computeRadius();
        computeScaleLimits();
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        baseWidth = bw;

        // Starts halfway between the limits. Example: a screen width of 1080 and a 540x270 bitmap
        // give minScale 135/540 = 0.25 and maxScale 1080/540 = 2, so sc = 1.125.
        float sc = (minScale + maxScale) / 2;
        matrix.postScale(sc, sc, bw / 2, bh / 2);
        // Scaling about the bitmap centre keeps that centre at (bw/2, bh/2), so this translation
        // puts it at (screenWidth/2, screenWidth/2).
        matrix.postTranslate(screenWidth / 2 - bw / 2, screenWidth / 2 - bh / 2);
        invalidate();
    }

    private void computeRadius() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        halfDiagonal = Math.hypot(w, h) / 2;
    }


    /**
     * Both limits depend on the longer side L: minScale shrinks L to screenWidth/8 and maxScale
     * grows it to screenWidth. A side already below screenWidth/8 gets minScale 1, and one already
     * above screenWidth gets maxScale 1.
     */
    private void computeScaleLimits() {
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            if (bitmap.getWidth() < screenWidth / 8) {
                minScale = 1f;
            } else {
                minScale = (screenWidth / 8) * 1.0f / bitmap.getWidth();
            }

            if (bitmap.getWidth() > screenWidth) {
                maxScale = 1f;
            } else {
                maxScale = screenWidth * 1.0f / bitmap.getWidth();
            }
        } else {
            if (bitmap.getHeight() < screenWidth / 8) {
                minScale = 1f;
            } else {
                minScale = (screenWidth / 8) * 1.0f / bitmap.getHeight();
            }

            if (bitmap.getHeight() > screenWidth) {
                maxScale = 1f;
            } else {
                maxScale = screenWidth * 1.0f / bitmap.getHeight();
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        float newAngle = 0;
        float newDistance = 0;
        float s = 1.0f;
        PointF p = new PointF();
        boolean update = false;

        switch (MotionEventCompat.getActionMasked(event)) {

            case MotionEvent.ACTION_DOWN:

                // The order of checks sets priority where handles overlap: delete first, then the
                // rotate handle, flip, edit, and the bitmap body last.
                if (isInsideRect(event, deleteRect)) {
                    if (operationListener != null) {
                        operationListener.onDelete();
                    }
                } else if (isNearBorder(event)) {
                    isRotating = true;

                    // Rotation angle and scale distance are both measured against center, which
                    // updateCenter sets to the midpoint between the mapped (0,0) corner and the
                    // finger.
                    lastAngle = getAngle(event);

                    updateCenter(event);
                    lastDistance = getDistanceToCenter(event);

                } else if (isInsideRect(event, flipRect)) {
                    getBitmapCenter(p);
                    // Mirrors horizontally in view coordinates about the bitmap's centre; flipping
                    // twice restores the matrix.
                    matrix.postScale(-1, 1, p.x, p.y);
                    flipped = !flipped;
                    update = true;
                } else if (isInsideRect(event, editRect)) {

                    // bringToFront puts this view on top of its siblings before the listener is
                    // told to edit.
                    bringToFront();

                    if (operationListener != null)
                        operationListener.onEdit(this);
                } else if (isInsideBitmap(event)) {
                    isSingleTouchDragging = true;
                    lastX = event.getX(0);
                    lastY = event.getY(0);
                } else {
                    // Returning false for a miss lets the touch reach views underneath.
                    handled = false;
                }

                break;

            case MotionEvent.ACTION_POINTER_DOWN:

                // getPinchDistance is 0 unless exactly two pointers are down, so a third finger
                // never starts a zoom.
                if (getPinchDistance(event) > minPinchDistance) {
                    pinchStartDistance = getPinchDistance(event);

                    isZooming = true;

                    updateCenter(event);
                } else {
                    isZooming = false;
                }

                // A second finger ends any drag or rotation, whether or not a zoom starts.
                isSingleTouchDragging = false;
                isRotating = false;

                break;

            case MotionEvent.ACTION_MOVE:
                if (isZooming) {
                    float curDistance = getPinchDistance(event);

                    // After a finger lifts, isZooming stays set, but a single pointer gives a
                    // distance of 0, so moves apply a scale of 1 until ACTION_UP.
                    if (curDistance == 0 || curDistance < minPinchDistance) {
                        s = 1;
                    } else {
                        // The step is relative to the start distance and is applied on every move
                        // event, so it compounds while the fingers stay apart. Example: a start of
                        // 200 and a current distance of 300 give a = 0.5 and s = 1 + 0.5 * 0.09 =
                        // 1.045 per event.
                        float a = curDistance / pinchStartDistance;
                        a -= 1.0f;

                        s = 1.0f + a * zoomDamping;
                    }

                    // Horizontal gap between the (0,0) and (w,h) handles from the last draw;
                    // divided by baseWidth, it gives the current scale while the sticker is
                    // unrotated.
                    float borderW = Math.abs(flipRect.left - borderRect.left);
                    float tmpScale = (s * borderW) / baseWidth;

                    // Blocks shrinking at or below minScale and growing at or above maxScale,
                    // while still allowing the opposite direction.
                    if ((tmpScale <= minScale && s < 1)
                            || (tmpScale >= maxScale && s > 1)) {
                        s = 1;
                    } else {
                        lastDistance = getDistanceToCenter(event);
                    }

                    matrix.postScale(s, s, center.x, center.y);
                    update = true;
                } else if (isRotating) {
                    newAngle = getAngle(event);
                    newDistance = getDistanceToCenter(event);

                    // The applied rotation is twice the change in the corner-to-finger angle. When
                    // atan2 wraps at ±180 degrees, the raw change is near ±360, which doubled is
                    // close to a whole number of turns, so no visible jump results.
                    matrix.postRotate((newAngle - lastAngle) * 2, center.x,
                            center.y);

                    lastAngle = getAngle(event);
                    s = newDistance / lastDistance;

                    float tmpDistance = getDistanceToCenter(event);

                    // center lies halfway between the (0,0) corner and the finger, so with the
                    // finger on the opposite corner this distance is half the scaled diagonal and
                    // the ratio is the current scale. Example: a 300x400 bitmap has halfDiagonal
                    // 250, so a distance of 375 means a scale of 1.5.
                    if ((tmpDistance / halfDiagonal <= minScale && s < 1)
                            || (tmpDistance / halfDiagonal >= maxScale && s > 1)) {
                        s = 1;
                        // Hitting a limit ends rotation once the finger has left the handle's
                        // margin.
                        if (!isNearBorder(event)) {
                            isRotating = false;
                        }
                    } else {
                        lastDistance = newDistance;
                    }

                    matrix.postScale(s, s, center.x, center.y);
                    update = true;
                } else if (isSingleTouchDragging) {
                    float newX = event.getX(0);
                    float newY = event.getY(0);
                    // Moves by the first pointer's change since the last event, in view
                    // coordinates.
                    matrix.postTranslate(newX - lastX, newY - lastY);
                    lastX = newX;
                    lastY = newY;
                    update = true;
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Only a full release or a cancel clears the modes; ACTION_POINTER_UP leaves them
                // as they are.
                isRotating = false;
                isSingleTouchDragging = false;
                isZooming = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                break;
        }

        // The listener hears about every handled event, moves included, not only the down.
        if (handled && operationListener != null) {
            operationListener.onTouch(this);
        }

        if (update) {
            invalidate();
        }

        return handled;
    }

    /**
     * 判断触点是否在位图区域内
     */
    private boolean isInsideBitmap(MotionEvent event) {
        float[] values = new float[9];
        matrix.getValues(values);

        float x1 = values[0] * 0 + values[1] * 0 + values[2];
        float y1 = values[3] * 0 + values[4] * 0 + values[5];

        float x2 = values[0] * bitmap.getWidth() + values[1] * 0 + values[2];
        float y2 = values[3] * bitmap.getWidth() + values[4] * 0 + values[5];

        float x3 = values[0] * 0 + values[1] * bitmap.getHeight() + values[2];
        float y3 = values[3] * 0 + values[4] * bitmap.getHeight() + values[5];

        float x4 = values[0] * bitmap.getWidth() + values[1] * bitmap.getHeight()
                + values[2];
        float y4 = values[3] * bitmap.getWidth() + values[4] * bitmap.getHeight()
                + values[5];

        float[] x = new float[] { x1, x2, x4, x3 };
        float[] y = new float[] { y1, y2, y4, y3 };

        // Corners are passed in perimeter order (0,0), (w,0), (w,h), (0,h), so consecutive entries
        // in isPointInQuad form edges.
        return isPointInQuad(x, y, event.getX(0), event.getY(0));
    }

    /**
     * Compares the sum of the four triangle areas between the point and each edge with the quad's
     * area, taken as ab * bc. That product is the area because the mapped bitmap stays a rectangle
     * under the scales, rotations, flips and translations used here. An inside point gives an
     * equal sum and an outside one a larger sum; for example, a 100x50 rectangle has area 5000,
     * which is matched only from inside.
     */
    private boolean isPointInQuad(float[] x, float[] y, float X, float Y) {
        double ab = Math.hypot(x[0] - x[1], y[0] - y[1]);
        double bc = Math.hypot(x[1] - x[2], y[1] - y[2]);
        double cd = Math.hypot(x[3] - x[2], y[3] - y[2]);
        double ad = Math.hypot(x[0] - x[3], y[0] - y[3]);
        double ax = Math.hypot(X - x[0], Y - y[0]);
        double ay = Math.hypot(X - x[1], Y - y[1]);
        double cx = Math.hypot(X - x[2], Y - y[2]);
        double cy = Math.hypot(X - x[3], Y - y[3]);

        double p, S1, S2, S3, S4;

        p = (ab + ax + ay) / 2; // 半周长

        // Heron's formula
        S1 = Math.sqrt(p * (p - ab) * (p - ax) * (p - ay));

        p = (bc + ay + cx) / 2;
        S2 = Math.sqrt(p * (p - bc) * (p - ay) * (p - cx));

        p = (cd + cy + cx) / 2;
        S3 = Math.sqrt(p * (p - cd) * (p - cy) * (p - cx));

        p = (ad + cy + ax) / 2;
        S4 = Math.sqrt(p * (p - ad) * (p - cy) * (p - ax));

        // The 0.5 tolerance is in square pixels and absorbs rounding.
        return (Math.abs(ab * bc - (S1 + S2 + S3 + S4))) < 0.5;
    }

    private boolean isInsideRect(MotionEvent event, Rect rect) {
        int left = rect.left;
        int right = rect.right;
        int top = rect.top;
        int bottom = rect.bottom;

        boolean ret = false;

        // Bounds are inclusive, and only the first pointer is tested.
        if (event.getX(0) >= left && event.getX(0) <= right
                && event.getY(0) >= top && event.getY(0) <= bottom)
            ret = true;
        return ret;
    }

    private boolean isNearBorder(MotionEvent event) {
        boolean ret = false;
        // Enlarges the rotate handle's hit area by 20 raw pixels on each side.
        int MARGIN = 20;

        int left1 = borderRect.left - MARGIN;
        int top1 = borderRect.top - MARGIN;
        int right1 = borderRect.right + MARGIN;
        int bottom1 = borderRect.bottom + MARGIN;

        if (event.getX(0) >= left1 && event.getX(0) <= right1
                && event.getY(0) >= top1 && event.getY(0) <= bottom1)
            ret = true;
        return ret;
    }

    private void updateCenter(MotionEvent event) {
        float[] values = new float[9];
        matrix.getValues(values);

        float x1 = values[0] * 0 + values[1] * 0 + values[2];
        float y1 = values[3] * 0 + values[4] * 0 + values[5];

        // Midpoint of the mapped (0,0) corner and the first pointer. Example: a corner at
        // (100,100) and a finger at (300,500) give center (200,300).
        float xi = x1 + event.getX(0);
        float yi = y1 + event.getY(0);

        center.set(xi / 2, yi / 2);
    }

    private void getBitmapCenter(PointF p) {
        float[] values = new float[9];
        matrix.getValues(values);

        float x1 = values[0] * 0 + values[1] * 0 + values[2];
        float y1 = values[3] * 0 + values[4] * 0 + values[5];

        float x2 = values[0] * bitmap.getWidth() + values[1]
                * bitmap.getHeight() + values[2];
        float y2 = values[3] * bitmap.getWidth() + values[4]
                * bitmap.getHeight() + values[5];

        // The midpoint of opposite corners is the rectangle's centre under any affine map.
        float xi = (x1 + x2) / 2;
        float yi = (y1 + y2) / 2;
        p.set(xi, yi);
    }

    private float getAngle(MotionEvent event) {
        float[] values = new float[9];
        matrix.getValues(values);

        float x1 = values[0] * 0 + values[1] * 0 + values[2];
        float y1 = values[3] * 0 + values[4] * 0 + values[5];

        double deltaX = (event.getX(0) - x1);
        double deltaY = (event.getY(0) - y1);
        // Degrees in -180..180 from the mapped (0,0) corner to the first pointer.
        double rad = Math.atan2(deltaY, deltaX);

        return (float) Math.toDegrees(rad);
    }

    private float getDistanceToCenter(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - center.x,
                event.getY(0) - center.y);
    }

    private float getPinchDistance(MotionEvent event) {
        float distance = 0;

        // Any other pointer count returns 0, which callers treat as too close to zoom.
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            distance = (float) Math.sqrt(x * x + y * y);
        }

        return distance;
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        // Redraws so that the border and handles appear or vanish at once.
        invalidate();
    }

    /**
     * onDelete carries no view, so a listener set on several stickers cannot tell them apart from
     * this call alone.
     */
    public interface OperationListener {
        void onDelete();

        void onTouch(StickerView view);

        void onEdit(StickerView view);
    }
}
