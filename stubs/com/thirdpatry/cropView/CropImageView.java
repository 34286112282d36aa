// Stand-in for the vendored crop view: an ImageView keeping a crop rectangle (bitmap pixels) with a fixed or free ratio, moved by touch, cropped for real.
package com.thirdpatry.cropView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private final Paint framePaint = new Paint();
    private Bitmap bitmap;
    private final RectF cropRect = new RectF();
    private boolean fixedAspectRatio;
    private int aspectX = 1;
    private int aspectY = 1;
    private boolean cropFree;
    private boolean canMove = true;
    private boolean frameShown = true;
    private float lastX;
    private float lastY;
    private boolean resizing;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        resetCropRect();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetCropRect();
    }

    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        resetCropRect();
    }

    /** With true, dragging near the lower-right corner resizes the rectangle freely. */
    public void setCropFree(boolean free) {
        cropFree = free;
    }

    public void setCanMove(boolean move) {
        canMove = move;
    }

    /** Shows or hides the crop frame drawn over the image. */
    public void a(boolean show) {
        frameShown = show;
        invalidate();
    }

    /** The crop rectangle in the bitmap's pixels. */
    public Rect getCropRect() {
        Rect rect = new Rect();
        cropRect.round(rect);
        return rect;
    }

    public void setCropRect(RectF rect) {
        cropRect.set(rect);
        if (bitmap != null && !cropRect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            cropRect.setEmpty();
        }
        invalidate();
    }

    /** The bitmap cut to the crop rectangle; with copy true it never shares the source's pixels. */
    public Bitmap getCroppedBitmap(boolean copy) {
        if (bitmap == null) {
            return null;
        }
        int left = Math.round(cropRect.left);
        int top = Math.round(cropRect.top);
        int width = Math.max(1, Math.min(Math.round(cropRect.width()), bitmap.getWidth() - left));
        int height = Math.max(1, Math.min(Math.round(cropRect.height()), bitmap.getHeight() - top));
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
        return copy && cropped == bitmap ? bitmap.copy(bitmap.getConfig(), true) : cropped;
    }

    /** The largest centred rectangle with the chosen ratio, or the whole bitmap when the ratio is not fixed. */
    private void resetCropRect() {
        if (bitmap == null) {
            return;
        }
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (fixedAspectRatio && aspectX > 0 && aspectY > 0) {
            float ratio = (float) aspectX / aspectY;
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        float left = (bitmap.getWidth() - width) / 2;
        float top = (bitmap.getHeight() - height) / 2;
        cropRect.set(left, top, left + width, top + height);
        invalidate();
    }

    /** The image matrix as scale, dx, dy from bitmap pixels to view pixels. */
    private float[] bitmapToView() {
        Drawable drawable = getDrawable();
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        float scale = values[0] * drawable.getIntrinsicWidth() / bitmap.getWidth();
        return new float[]{scale, values[2] + getPaddingLeft(), values[5] + getPaddingTop()};
    }

    private RectF frameOnView() {
        float[] m = bitmapToView();
        return new RectF(cropRect.left * m[0] + m[1], cropRect.top * m[0] + m[2],
                cropRect.right * m[0] + m[1], cropRect.bottom * m[0] + m[2]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && frameShown) {
            canvas.drawRect(frameOnView(), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !canMove) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF frame = frameOnView();
                float slop = 48 * getResources().getDisplayMetrics().density;
                resizing = cropFree && Math.hypot(event.getX() - frame.right, event.getY() - frame.bottom) < slop;
                break;
            case MotionEvent.ACTION_MOVE:
                float scale = bitmapToView()[0];
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                if (resizing) {
                    cropRect.right = Math.max(cropRect.left + 1, Math.min(bitmap.getWidth(), cropRect.right + dx));
                    cropRect.bottom = Math.max(cropRect.top + 1, Math.min(bitmap.getHeight(), cropRect.bottom + dy));
                } else {
                    dx = Math.max(-cropRect.left, Math.min(bitmap.getWidth() - cropRect.right, dx));
                    dy = Math.max(-cropRect.top, Math.min(bitmap.getHeight() - cropRect.bottom, dy));
                    cropRect.offset(dx, dy);
                }
                invalidate();
                break;
            default:
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
