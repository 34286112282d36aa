/*
 * Keeps the state of one movable sticker on an Android canvas, either a bitmap or a block of text,
 * with four parts: the matrix that places its content, an unrotated content box, a frame padded
 * around that box, and square handles at three frame corners. One of setBitmap,
 * setTextWithTypeface or setTextWithDefaultFont must run first, because they create the matrix and
 * every rect that moveBy, scaleAndRotate, draw and containsPoint read. Drags come in through
 * moveBy, which shifts everything by the same amount, and through scaleAndRotate, which turns the
 * scale handle's movement into a scale and an angle. relayout rebuilds the text geometry around
 * the current centre after updateText or setTypeface. The three handle bitmaps are static, so
 * every instance shares the ones decoded by the first constructor.
 */
package co.obtetro.gpcommonlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

public class StickerItem {
    private Context context;

    /**
     * Half the side of each square handle. It is public and static, and each constructor
     * overwrites it with the pixel size dpToPxInt gives for 15, so the last instance built sets it
     * for all of them.
     */
    public static int handleHalfSize = 25;

    /**
     * Shared by all instances and decoded only while still null, so resource ids passed to later
     * constructors are stored but never change these bitmaps.
     */
    private static Bitmap deleteBitmap, scaleBitmap, editBitmap;
    private int deleteResId, editResId, scaleResId;
    private Rect bitmapSrcRect;
    /**
     * boundsRect is the content box before rotation, in view coordinates. frameRect is boundsRect
     * grown by 25 px on every side. The *HandleRect squares sit on frameRect corners and are drawn
     * under the canvas rotation. The *Rotated copies have their centres turned by rotation around
     * boundsRect's centre, so scaleAndRotate can measure drags from where the scale handle appears
     * on screen.
     */
    public RectF boundsRect, frameRect, deleteHandleRect, editHandleRect, rotateHandleRect, scaleHandleRect,
            scaleHandleRotated, deleteHandleRotated, editHandleRotated, extraRect;
    /**
     * Both stay -1 until moveBy records boundsRect's top-left corner. The set* methods reuse that
     * spot only when originX is above 0; otherwise they centre the sticker again.
     */
    private float originX = -1;
    private float originY = -1;
    public Matrix matrix;
    public Bitmap bitmap;
    /**
     * A rectangle in the content's own coordinates, from (0,0) to its width and height.
     * containsPoint maps it through matrix for hit-testing.
     */
    private Path path;
    /**
     * Total angle in degrees, added to on each drag. draw applies it to the canvas for the frame,
     * handles and text. baseRotation copies it so that rebuilt matrices keep the angle.
     */
    private float rotation;
    private float baseRotation;
    /**
     * Width of boundsRect when the geometry was last built. scaleAndRotate divides by it to get
     * the overall scale it stores in scale.
     */
    private float baseWidth;
    private int zOrder;
    private float scaleFactor;
    private float rotationDelta;
    public Paint paint;
    private View view;
    /**
     * Set true by every set* method. In draw it gates only the frame and handles, not the content.
     */
    boolean visible = false;
    private Algin align;
    private float textSize;
    private TextPaint textPaint;
    private Typeface typeface, loadedTypeface;
    private String text;
    /**
     * lineHeight is descent minus ascent of the current font. textHeight is that height times
     * lineCount.
     */
    private float lineHeight;
    private float textWidth, textHeight;
    private StaticLayout textLayout;
    private int textColor, textAlpha;
    private int textStyle;
    private boolean emoji;
    private int lineCount;
    private int minWidth, maxWidth, maxHeight, minHeight;
    private int scaledWidth, scaledHeight;
    /**
     * Starts at 7. applyTextScale multiplies it by each scale factor and takes it off textSize
     * when sizing the paint. Because the field is an int, each product is truncated, so 7 scaled
     * by 0.5 becomes 3.
     */
    public int textPadding;
    private int borderWidth = 0;

    /**
     * Both default to -1. They are only stored and returned here.
     */
    private int rotateStep;
    private int rotateOffset;

    /**
     * Text size at which applyTextScale last rebuilt the shader bitmap. The next rebuild needs
     * both dimensions to move more than 20 px away from these values.
     */
    private int lastTextWidth, lastTextHeight;
    public boolean textScaled;

    /**
     * patternBitmap holds the bitmap for a single pattern draw and is recycled right after use.
     * shaderBitmap is the scaled bitmap behind the text shader.
     */
    private Bitmap patternBitmap, shaderBitmap;
    private BitmapShader shader;

    private StickerType type;
    private StickerItemBgAttribute bgAttribute;

    private Paint.FontMetrics fontMetrics;

    private String tag;
    private int tagId;

    /**
     * draw chooses its rendering by this value. STICKER_TTF draws text through an offscreen
     * bitmap, STICKER_TEXT draws it through a StaticLayout, and only these two show the edit
     * handle. The content bitmap is drawn whenever one is set, whatever the type.
     */
    public enum StickerType {
        STICKER_TEXT, STICKER_PNG, STICKER_TTF,
    }

    public OnStickerEditListener editListener;
    public OnStickerChangeListener changeListener;

    public interface OnStickerEditListener {
        void onStickerEdited(StickerType type, String text);
    }

    public interface OnStickerChangeListener {
        void onStickerChanged(StickerType type, String text);
    }

    public enum Algin {
        ALGIN_CENTER, ALGIN_RIGHT, ALGIN_LEFT
    }

    /**
     * deleteId, editId and scaleResId are drawable ids for the handle images. color sets the
     * stroke of the frame, which is drawn 4 px wide. Text starts white, at full alpha and centre
     * alignment, sized by dpToPx for 50.
     */
    public StickerItem(Context context, int deleteId, int editId, int scaleResId, int color) {
        this.path = new Path();
        this.rotation = 0;
        this.lineCount = 1;
        this.align = Algin.ALGIN_CENTER;
        this.textColor = -1;
        this.textAlpha = 255;
        this.rotateStep = -1;
        this.rotateOffset = -1;
        this.context = context;

        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4);

        this.textSize = DensityUtils.dpToPx(this.context, 50);
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(this.textSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);

        this.textPadding = 7;

        // This runs on every construction, so creating a new sticker also resizes the handles of
        // existing ones.
        handleHalfSize = DensityUtils.dpToPxInt(this.context, 15);

        deleteResId = deleteId;
        editResId = editId;
        this.scaleResId = scaleResId;

        // Each handle bitmap is decoded at most once per process, by the first constructor that
        // finds it missing.
        if (deleteBitmap == null) {
            deleteBitmap = BitmapFactory.decodeResource(this.context.getResources(), deleteResId);
        }
        if (scaleBitmap == null) {
            scaleBitmap = BitmapFactory.decodeResource(this.context.getResources(), this.scaleResId);
        }
        if (editBitmap == null) {
            editBitmap = BitmapFactory.decodeResource(this.context.getResources(), editResId);
        }
    }

    public void setAlign(Algin align) {
        this.align = align;
    }

    public void setEmoji(boolean emoji) {
        this.emoji = emoji;
    }

    public boolean isEmoji() {
        return this.emoji;
    }

    /**
     * Fits the bitmap into the middle of the view, reusing the last dragged position, angle and
     * scale when those exist. It then builds the frame and the handles around the box.
     */
    public void setBitmap(Bitmap bitmap, View view) {
        this.path.reset();
        this.bitmap = bitmap;

        Rect originalBounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        path.addRect(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom,
                Path.Direction.CW);

        // The box is half the smaller of the bitmap's width and half the view's width, using
        // integer division. Example: an 800x600 bitmap in a 1080x1920 view gives min(800,540)/2 =
        // 270 wide and 270*600/800 = 202 high.
        scaledWidth = Math.min(bitmap.getWidth(), view.getWidth() >> 1) / 2;
        scaledHeight = (scaledWidth * bitmap.getHeight()) / bitmap.getWidth();

        int left = (view.getWidth() >> 1) - (scaledWidth >> 1);
        int top = (view.getHeight() >> 1) - (scaledHeight >> 1);

        if (originX > 0) {
            boundsRect = new RectF(originX, originY, originX + scaledWidth, originY + scaledHeight);
        } else {
            // With the example above, left is 540-135 = 405 and top is 960-101 = 859. The box is
            // moved up 60 px, which gives (405,799)-(675,1061).
            boundsRect = new RectF(left, top - 60, left + scaledWidth, top + scaledHeight - 60);
        }

        baseWidth = boundsRect.width();
        //Matrix
        matrix = new Matrix();

        matrix.postTranslate(boundsRect.left - scaledWidth / 2, boundsRect.top - scaledHeight / 2);
        if (baseRotation != 0) {
            matrix.postRotate(baseRotation, boundsRect.centerX(), boundsRect.centerY());
        }
        // scale is non-zero only after scaleAndRotate has accepted a drag. The frame and handle
        // rects that applyScale updates therefore exist from an earlier setup, and the lines below
        // rebuild them from the scaled boundsRect anyway.
        if (scale != 0) {
            matrix.postScale(scale, scale, boundsRect.centerX(), boundsRect.centerY());
            applyScale(scale);
        } else {
            // Without a stored scale, the bitmap is drawn at half its size around the box centre.
            matrix.postScale(0.5f, 0.5f, boundsRect.centerX(), boundsRect.centerY());
        }
        visible = true;

        //Bound rect
        frameRect = new RectF(boundsRect);

        padFrameRect();

        //Bitmap Rect
        bitmapSrcRect = new Rect(0, 0, deleteBitmap.getWidth(), deleteBitmap.getHeight());
        // Handles are squares 2*handleHalfSize wide, centred on frame corners: scale at
        // bottom-right, delete at bottom-left and edit at top-left.
        scaleHandleRect = new RectF(frameRect.right - handleHalfSize, frameRect.bottom - handleHalfSize,
                frameRect.right + handleHalfSize, frameRect.bottom + handleHalfSize);
        deleteHandleRect = new RectF(frameRect.left - handleHalfSize, frameRect.bottom - handleHalfSize,
                frameRect.left + handleHalfSize, frameRect.bottom + handleHalfSize);
        editHandleRect = new RectF(frameRect.left - handleHalfSize, frameRect.top - handleHalfSize,
                frameRect.left + handleHalfSize, frameRect.top + handleHalfSize);

        scaleHandleRotated = new RectF(scaleHandleRect);
        deleteHandleRotated = new RectF(deleteHandleRect);
        editHandleRotated = new RectF(editHandleRect);

        // The copies start unrotated, so turning them by the full current angle puts them where
        // the rotated canvas draws the handles.
        rotateRect(scaleHandleRotated, boundsRect.centerX(), boundsRect.centerY(), rotation);
        rotateRect(deleteHandleRotated, boundsRect.centerX(), boundsRect.centerY(), rotation);
        if (editHandleRotated != null) {
            rotateRect(editHandleRotated, boundsRect.centerX(), boundsRect.centerY(), rotation);
        }
        // extraRect is public. When a caller has set it, it turns with the handles.
        if (extraRect != null) {
            rotateRect(extraRect, boundsRect.centerX(), boundsRect.centerY(), rotation);
        }
    }

    /**
     * Each call resets the paint to white and to the 50-unit dpToPx size before measuring, so
     * earlier scaling of textSize is dropped. The align argument is stored in textStyle and does
     * not change align.
     */
    public void setTextWithTypeface(String text, int align, Typeface typeface, View view) {
        this.path.reset();
        this.text = text;
        this.view = view;
        this.textStyle = align;

        this.loadedTypeface = typeface;
        textPaint.setTypeface(typeface);
        textPaint.setColor(Color.WHITE);
        textSize = DensityUtils.dpToPx(context, 50);
        textPaint.setTextSize(this.textSize);

        // The metrics are read before measureTextWidth may shrink the paint, so lineHeight
        // reflects the size set just above.
        fontMetrics = textPaint.getFontMetrics();
        this.lineHeight = fontMetrics.descent - fontMetrics.ascent;

        // This local hides the textWidth field, which this method leaves unchanged. The limit is
        // the view width minus the pixel value of 40.
        float textWidth = measureTextWidth(this.text,
                (view.getWidth() - DensityUtils.dpToPxInt(context, 40)));
        textHeight = this.lineHeight;
        lineCount = 1;

        // Each '\n' adds a line, so "ab\ncd" gives 2 lines and a trailing newline counts as an
        // extra empty line.
        for (int i = 0; i < text.length(); i++) {
            char dest = text.charAt(i);
            if (dest == '\n')
                lineCount++;
        }
        textHeight *= lineCount;

        float left = (view.getWidth() - textWidth) / 2;
        float top = (view.getHeight() - textHeight) / 2;
        this.path.addRect(0, 0, textWidth, textHeight, Path.Direction.CW);

        if (originX > 0) {
            boundsRect = new RectF(originX, originY, originX + textWidth, originY + textHeight);
        } else {
            boundsRect = new RectF(left, top, left + textWidth, top + textHeight);
        }
        baseWidth = boundsRect.width();

        //Matrix
        matrix = new Matrix();

        // Text is drawn unscaled through the matrix, so a plain translation places it at
        // boundsRect's top-left before any stored angle is applied.
        matrix.postTranslate(boundsRect.left, boundsRect.top);
        if (baseRotation != 0) {
            matrix.postRotate(baseRotation, boundsRect.centerX(), boundsRect.centerY());
        }
        visible = true;

        //Bound rect
        frameRect = new RectF(boundsRect);
        padFrameRect();

        //Bitmap Rect
        bitmapSrcRect = new Rect(0, 0, deleteBitmap.getWidth(), deleteBitmap.getHeight());

        // This happens after frameRect exists, unlike in setBitmap. applyScale also multiplies
        // textSize and the paint size by the stored scale.
        if (scale != 0) {
            matrix.postScale(scale, scale, boundsRect.centerX(), boundsRect.centerY());
            applyScale(scale);
        } else {
            matrix.postScale(1, 1, boundsRect.centerX(), boundsRect.centerY());
        }

        // Handles are rebuilt here from the frame as it stands after any scaling, which replaces
        // the positions applyScale set.
        scaleHandleRect = new RectF(frameRect.right - handleHalfSize, frameRect.bottom - handleHalfSize,
                frameRect.right + handleHalfSize, frameRect.bottom + handleHalfSize);
        deleteHandleRect = new RectF(frameRect.left - handleHalfSize, frameRect.bottom - handleHalfSize,
                frameRect.left + handleHalfSize, frameRect.bottom + handleHalfSize);
        editHandleRect = new RectF(frameRect.left - handleHalfSize, frameRect.top - handleHalfSize,
                frameRect.left + handleHalfSize, frameRect.top + handleHalfSize);

        scaleHandleRotated = new RectF(scaleHandleRect);
        deleteHandleRotated = new RectF(deleteHandleRect);
        editHandleRotated = new RectF(editHandleRect);

        rotateRect(scaleHandleRotated, boundsRect.centerX(), boundsRect.centerY(), rotation);
        rotateRect(deleteHandleRotated, boundsRect.centerX(), boundsRect.centerY(), rotation);
        if (editHandleRotated != null) {
            rotateRect(editHandleRotated, boundsRect.centerX(), boundsRect.centerY(), rotation);
        }
        if (extraRect != null) {
            rotateRect(extraRect, boundsRect.centerX(), boundsRect.centerY(), rotation);
        }
    }

    /**
     * Returns the widest line of the text; shrinks the text size once if it exceeds the given width.
     */
    private float measureTextWidth(String text, float constrainedWidth) {
        // Splits this.text at each '\n' and keeps the widest measured piece. After a newline,
        // lastOffset points at the '\n' itself, so later pieces include it. Example: for "ab\ncd",
        // it measures "ab" at index 2, then "\ncd" at the last index.
        float textWidth = 0;
        int lastOffset = 0;
        for (int i = 0; i < this.text.length(); i++) {
            if (this.text.charAt(i) == '\n' && i != this.text.length()) {
                float lineWidth = textPaint.measureText(text.substring(lastOffset, i));
                if (lineWidth > textWidth) {
                    textWidth = lineWidth;
                }
                lastOffset = i;
            } else if (i == this.text.length() - 1) {
                float lineWidth = textPaint.measureText(text.substring(lastOffset));
                if (lineWidth > textWidth) {
                    textWidth = lineWidth;
                }
            }
        }
        // Reached when nothing wider than 0 was measured. For an empty string the loop never runs
        // and the result stays 0; for "\n" it measures the whole string.
        if (textWidth <= 0) {
            textWidth = textPaint.measureText(text);
        }

        // Shrinks the paint by 10 px, once, when the widest line exceeds the limit. The width
        // returned is still the one measured before the shrink. Example: a limit of 1000 and a
        // width of 1200 at size 150 leave the paint at 140 and return 1200.
        if (constrainedWidth < textWidth) {
            textSize = textPaint.getTextSize() - 10;

            textPaint.setTextSize(textSize);
        }

        return textWidth;
    }

    /**
     * Unlike setTextWithTypeface, it keeps the current paint size, always centres in the view, and
     * ignores originX, baseRotation and the stored scale. It stores the measured width in the
     * textWidth field.
     */
    public void setTextWithDefaultFont(String text, int align, View view) {
        this.path.reset();
        this.text = text;
        this.view = view;
        this.textStyle = align;

        textPaint.setTypeface(Typeface.DEFAULT);
        fontMetrics = textPaint.getFontMetrics();
        this.lineHeight = fontMetrics.descent - fontMetrics.ascent;

        textWidth = measureTextWidth(this.text,
                (view.getWidth() - DensityUtils.dpToPxInt(context, 40)));

        textHeight = this.lineHeight;
        lineCount = 1;
        for (int i = 0; i < this.text.length(); i++) {
            char dest = this.text.charAt(i);
            if (dest == '\n')
                lineCount++;
        }
        textHeight *= lineCount;

        this.path.addRect(0, 0, textWidth, textHeight, Path.Direction.CW);

        float left = (view.getWidth() - textWidth) / 2;
        float top = (view.getHeight() - textHeight) / 2;
        boundsRect = new RectF(left, top, left + textWidth, top + textHeight);

        matrix = new Matrix();
        matrix.postTranslate(boundsRect.left, boundsRect.top);
        // Scaling by 1 leaves the matrix unchanged, so it holds only the translation.
        matrix.postScale(1, 1, boundsRect.left, boundsRect.top);

        baseWidth = boundsRect.width();
        visible = true;

        //Bound rect
        frameRect = new RectF(boundsRect);
        padFrameRect();

        //Bitmap Rect
        bitmapSrcRect = new Rect(0, 0, deleteBitmap.getWidth(), deleteBitmap.getHeight());

        editHandleRect = new RectF(frameRect.left - handleHalfSize, frameRect.top - handleHalfSize,
                frameRect.left + handleHalfSize, frameRect.top + handleHalfSize);
        scaleHandleRect = new RectF(frameRect.right - handleHalfSize, frameRect.bottom - handleHalfSize,
                frameRect.right + handleHalfSize, frameRect.bottom + handleHalfSize);
        deleteHandleRect = new RectF(frameRect.left - handleHalfSize, frameRect.bottom - handleHalfSize,
                frameRect.left + handleHalfSize, frameRect.bottom + handleHalfSize);

        scaleHandleRotated = new RectF(scaleHandleRect);
        deleteHandleRotated = new RectF(deleteHandleRect);
        editHandleRotated = new RectF(editHandleRect);

        // This compares against the full view width, not the narrower limit used by
        // measureTextWidth. Example: view 1080 and text 2400 give a ratio of 0.45, below 0.5, so
        // the box and text shrink to 0.35; a ratio of 0.6 would give 0.7.
        if (view.getWidth() < textWidth) {
            if (view.getWidth() / textWidth < 0.5) {
                this.applyScale(0.35f);
            } else {
                this.applyScale(0.7f);
            }
        }
    }

    /**
     * relayout pads its new frame by the same 25 px inline, so both must change together.
     */
    private void padFrameRect() {
        frameRect.left = frameRect.left - 25;
        frameRect.right = frameRect.right + 25;
        frameRect.top = frameRect.top - 25;
        frameRect.bottom = frameRect.bottom + 25;
    }

    /**
     * Everything moves by the same amount, so the rotation centre and the handles' rotated offsets
     * stay valid without turning anything again.
     */
    public void moveBy(float dx, float dy) {
        this.matrix.postTranslate(dx, dy);
        this.boundsRect.offset(dx, dy);
        // Recording the top-left corner lets a later set* call rebuild the sticker where it was
        // dragged.
        this.originX = this.boundsRect.left;
        this.originY = this.boundsRect.top;
        this.frameRect.offset(dx, dy);
        this.deleteHandleRect.offset(dx, dy);
        this.scaleHandleRect.offset(dx, dy);

        if (this.editHandleRect != null) {
            this.editHandleRect.offset(dx, dy);
        }
        if (this.rotateHandleRect != null) {
            this.rotateHandleRect.offset(dx, dy);
        }
        this.scaleHandleRotated.offset(dx, dy);
        this.deleteHandleRotated.offset(dx, dy);

        if (editHandleRotated != null) {
            this.editHandleRotated.offset(dx, dy);
        }
        if (extraRect != null) {
            extraRect.offset(dx, dy);
        }
    }

    /**
     * dx and dy are how far the scale handle was dragged. The method compares the vector from
     * boundsRect's centre to the handle before and after the drag. Example: (100,0) becoming
     * (100,100) gives a length ratio of 141.4/100 = 1.414, and cos = 10000/14140 = 0.707, which is
     * 45 degrees.
     */
    public void scaleAndRotate(float dx, float dy) {
        float currentCenterX = boundsRect.centerX();
        float currentCenterY = boundsRect.centerY();
        float scaledCenterX = scaleHandleRotated.centerX();
        float scaledCenterY = scaleHandleRotated.centerY();
        float originalDistanceX = scaledCenterX - currentCenterX;
        float originalDistanceY = scaledCenterY - currentCenterY;
        float updatedDistanceX = scaledCenterX + dx - currentCenterX;
        float updatedDistanceY = scaledCenterY + dy - currentCenterY;
        float originalLength = (float) Math.sqrt(originalDistanceX * originalDistanceX + originalDistanceY * originalDistanceY);
        float newLength = (float) Math.sqrt(updatedDistanceX * updatedDistanceX + updatedDistanceY * updatedDistanceY);

        scaleFactor = newLength / originalLength;

        float sx = (boundsRect.width() * scaleFactor);
        // The new width over baseWidth is the total scale since the geometry was built. Drags that
        // would take it below 0.15 are dropped entirely, with neither scale nor rotation applied.
        float tempScale = sx / baseWidth;

        if (tempScale < 0.15f) {
            return;
        }
        scale = tempScale;

        // The matrix and the rects are scaled about the same centre. applyScale also puts the
        // rotated handles back at their unrotated corners, which the rotation step below relies
        // on.
        matrix.postScale(scaleFactor, scaleFactor, boundsRect.centerX(), boundsRect.centerY());
        applyScale(scaleFactor);

        float cross = originalDistanceX * updatedDistanceX + originalDistanceY * updatedDistanceY;
        float normB = originalLength * newLength;
        double cosA = cross / normB;

        // Float rounding can push cosA just past ±1, where acos would give NaN. Such calls keep
        // the scale but skip the rotation.
        if (cosA > 1.0f || cosA < -1.0f) {
            return;
        }
        rotationDelta = (float) Math.toDegrees(Math.acos(cosA));
        // With y pointing down, a positive cross product means a clockwise turn on screen, which
        // matches Android's positive angles. In the example, 100*100 - 100*0 = 10000, so the turn
        // is +45.
        float cross2 = updatedDistanceY * originalDistanceX - updatedDistanceX * originalDistanceY;
        if (cross2 > 0) {
            rotationDelta = +rotationDelta;
        } else {
            rotationDelta = -rotationDelta;
        }

        // baseRotation follows rotation so that any matrix built later by a set* method carries
        // the same angle.
        rotation += rotationDelta;
        baseRotation = rotation;

        matrix.postRotate(rotationDelta, boundsRect.centerX(), boundsRect.centerY());
        // applyScale has just reset these copies to unrotated corners, so they are turned by the
        // full angle rather than by the delta.
        rotateRect(scaleHandleRotated, boundsRect.centerX(), boundsRect.centerY(), rotation);
        rotateRect(deleteHandleRotated, boundsRect.centerX(), boundsRect.centerY(), rotation);
        if (editHandleRotated != null) {
            rotateRect(editHandleRotated, boundsRect.centerX(), boundsRect.centerY(), rotation);
        }
        if (extraRect != null) {
            rotateRect(extraRect, boundsRect.centerX(), boundsRect.centerY(), rotation);
        }
    }

    /**
     * Grows boundsRect about its centre and scales the text to match. It then rebuilds the frame
     * and moves each handle to its new corner without resizing it. The rotated copies are also
     * left unrotated, so callers must turn them afterwards. extraRect goes to the top-left corner,
     * like the edit handle.
     */
    private void applyScale(float scale) {
        scaleRectAroundCenter(boundsRect, scale);

        applyTextScale(scale);

        frameRect.set(boundsRect);

        padFrameRect();

        scaleHandleRect.offsetTo(frameRect.right - handleHalfSize, frameRect.bottom - handleHalfSize);
        deleteHandleRect.offsetTo(frameRect.left - handleHalfSize, frameRect.bottom - handleHalfSize);
        if (editHandleRect != null) {
            editHandleRect.offsetTo(frameRect.left - handleHalfSize, frameRect.top - handleHalfSize);
        }
        scaleHandleRotated.offsetTo(frameRect.right - handleHalfSize, frameRect.bottom - handleHalfSize);
        deleteHandleRotated.offsetTo(frameRect.left - handleHalfSize, frameRect.bottom - handleHalfSize);
        if (editHandleRotated != null) {
            editHandleRotated.offsetTo(frameRect.left - handleHalfSize, frameRect.top - handleHalfSize);
        }
        if (extraRect != null) {
            extraRect.offsetTo(frameRect.left - handleHalfSize, frameRect.top - handleHalfSize);
        }
    }

    public void draw(Canvas canvas) {

        // The matrix already contains the content's angle, so the bitmap is drawn before the
        // canvas is rotated.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            canvas.drawBitmap(this.bitmap, this.matrix, null);
        }

        // This save is matched by the final restore. The pattern branch pushes and pops its own
        // layer in between.
        canvas.save();
        // frameRect is padded evenly, so its centre is boundsRect's centre, the same pivot the
        // matrix and the rotated handles use.
        canvas.rotate(rotation, frameRect.centerX(), frameRect.centerY());
        if (visible) {
            canvas.drawRect(frameRect, paint);
            canvas.drawBitmap(deleteBitmap, bitmapSrcRect, deleteHandleRect, null);
            canvas.drawBitmap(scaleBitmap, bitmapSrcRect, scaleHandleRect, null);

            if (editHandleRect != null && (getType() == StickerType.STICKER_TEXT || getType() == StickerType.STICKER_TTF)) {
                canvas.drawBitmap(editBitmap, bitmapSrcRect, editHandleRect, null);
            }
        }

        if (this.text != null && !"".equals(this.text)) {
            if (getType() == StickerType.STICKER_TTF) {
                // The offscreen bitmap's size is boundsRect truncated to ints. Bitmap.createBitmap
                // throws if either size comes out as 0. A STICKER_TTF sticker needs a background
                // attribute set before it is drawn.
                Bitmap tempBitmap = Bitmap.createBitmap((int) boundsRect.width(), (int) boundsRect.height(), Bitmap.Config.ARGB_8888);

                if (this.getBgAttribute().getType() == StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_PATTERN) {
                    Canvas tempCanvas = new Canvas(tempBitmap);
                    // x starts at a twentieth of the width. Ascent is negative, so the baseline
                    // sits one ascent below the top of the vertically centred text block. Example:
                    // height 200, textHeight 150 and ascent -110 give 25+110 = 135.
                    tempCanvas.drawText(this.text, this.boundsRect.width() / 20, (this.boundsRect.height() - textHeight) / 2 - this.fontMetrics.ascent, textPaint);
                    // The pattern is drawn into a separate layer. DST_IN then keeps it only where
                    // the text pixels are opaque, so the pattern shows in the shape of the text.
                    canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
                    this.patternBitmap = this.getBgAttribute().getBitmap();
                    canvas.drawBitmap(this.patternBitmap, null, this.boundsRect, null);

                    // The bitmap that getBitmap returned is recycled right after this single draw.
                    if (this.patternBitmap != null && !this.patternBitmap.isRecycled()) {
                        this.patternBitmap.recycle();
                        this.patternBitmap = null;
                    }

                    textPaint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
                    canvas.drawBitmap(tempBitmap, null, this.boundsRect, textPaint);

                    textPaint.setXfermode(null);
                    // This pops only the layer saved above; the outer save stays for the final
                    // restore.
                    canvas.restore();
                } else {
                    Canvas tempCanvas = new Canvas(tempBitmap);
                    // getShaderBitmap reports null whenever the paint has no shader, so after
                    // setTextColor or clearBgBitmap the shader is built again from the attribute's
                    // bitmap.
                    if (this.getShaderBitmap() == null) {
                        this.setPatternBitmap(this.getBgAttribute().getBitmap());
                    }
                    this.setTextAlpha(this.getBgAttribute().getAlpha());
                    tempCanvas.drawText(this.text, 0, (this.boundsRect.height() - textHeight) / 2 - this.fontMetrics.ascent, textPaint);
                    // textPaint's alpha applies both to the text drawn offscreen and to this
                    // bitmap draw. Example: an alpha of 128 comes out at about 64.
                    canvas.drawBitmap(tempBitmap, null, this.boundsRect, textPaint);
                }

                if (tempBitmap != null && !tempBitmap.isRecycled()) {
                    tempBitmap.recycle();
                }
            } else if (getType() == StickerType.STICKER_TEXT) {
                // centerX minus half the width equals boundsRect.left, so the origin moves to the
                // box's top-left corner inside the rotated canvas.
                canvas.translate(boundsRect.centerX() - (boundsRect.right - boundsRect.left) / 2, boundsRect.top);
                if (this.align != null) {
                    switch (align) {
                        case ALGIN_LEFT:
                            // A new StaticLayout is built on every draw, 15 px wider than the box
                            // after truncation.
                            textLayout = new StaticLayout(this.text, textPaint,
                                    (int) (boundsRect.right - boundsRect.left + 15),
                                    Layout.Alignment.ALIGN_OPPOSITE, 1.0F,
                                    0.0f, false);
                            break;
                        case ALGIN_CENTER:
                            textLayout = new StaticLayout(this.text, textPaint,
                                    (int) (boundsRect.right - boundsRect.left + 15),
                                    Layout.Alignment.ALIGN_NORMAL, 1.0F,
                                    0.0f, false);
                            break;
                        case ALGIN_RIGHT:
                            textLayout = new StaticLayout(this.text, textPaint,
                                    (int) (boundsRect.right - boundsRect.left + 15),
                                    Layout.Alignment.ALIGN_CENTER, 1.0F,
                                    0.0f, false);
                            break;
                        default:
                            textLayout = new StaticLayout(this.text, textPaint,
                                    (int) (boundsRect.right - boundsRect.left + 15),
                                    Layout.Alignment.ALIGN_NORMAL, 1.0F,
                                    0.0f, false);
                    }
                }
                textLayout.draw(canvas);
            }
        }
        canvas.restore();
    }

    /**
     * Grows or shrinks the rect about its centre. Example: width 100 at a ratio of 1.5 gives dx =
     * 25, so left moves 25 out, right moves 25 out, and the width becomes 150.
     */
    private static void scaleRectAroundCenter(RectF rectF, float scaleRatio) {
        float width = rectF.width();
        float height = rectF.height();
        float dx = 0.5f * (scaleRatio * width - width);
        float dy = 0.5f * (scaleRatio * height - height);
        rectF.left = rectF.left - dx;
        rectF.top = rectF.top - dy;
        rectF.right = rectF.right + dx;
        rectF.bottom = rectF.bottom + dy;
    }

    /**
     * Example: textSize 150, padding 7 and scale 2 give textSize 300, padding 14, and a paint size
     * of 286. Height is then derived again from the new font metrics and the line count.
     */
    private void applyTextScale(float scale) {
        this.textSize *= scale;

        textScaled = true;

        this.textPadding *= scale;
        textPaint.setTextSize(this.textSize - this.textPadding);

        this.fontMetrics = textPaint.getFontMetrics();
        this.lineHeight = fontMetrics.descent - fontMetrics.ascent;
        this.textHeight = this.lineHeight;

        this.textHeight = this.textHeight * this.lineCount;

        // The shader bitmap is rebuilt only when both the height and the single-line width of the
        // whole text have changed by more than 20 px since the last rebuild. This build clamps the
        // bitmap, whereas setPatternBitmap tiles it.
        if (shaderBitmap != null
                && Math.abs((int) textHeight - lastTextHeight) > 20
                && Math.abs((int) textPaint.measureText(this.text)
                - lastTextWidth) > 20) {
            shaderBitmap = scaleBitmap(shaderBitmap,
                    (int) textPaint.measureText(this.text),
                    (int) textHeight);
            shader = new BitmapShader(shaderBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            textPaint.setShader(shader);
            lastTextWidth = (int) textPaint.measureText(this.text);
            lastTextHeight = (int) textHeight;
        }
    }

    /**
     * Moves the rect so that its centre turns by angle degrees around (cx,cy), clockwise on
     * screen, and keeps its size and alignment to the axes. Example: centre (110,100) around
     * (100,100) at 90 degrees moves to (100,110).
     */
    private static void rotateRect(RectF rect, float cx, float cy, float angle) {
        float tx = rect.centerX();
        float ty = rect.centerY();
        float sin = (float) Math.sin(Math.toRadians(angle));
        float cos = (float) Math.cos(Math.toRadians(angle));
        float nx = (tx - cx) * cos + cx - (ty - cy) * sin;
        float ny = (sin * (tx - cx)) + ((cos * (ty - cy)) + cy);
        rect.offset(nx - tx, ny - ty);
    }

    /**
     * It needs the view and text stored by a setText method, since relayout reads both. Only
     * fontMetrics is refreshed here; lineHeight keeps its earlier value, and relayout builds line
     * heights from it. The typeface goes into typeface, not loadedTypeface.
     */
    public void setTypeface(Typeface loadedTypeface) {
        this.typeface = loadedTypeface;
        if (textPaint != null) {
            textPaint.setTypeface(this.typeface);
            textPaint.setTextSize(textPaint.getTextSize());
            this.fontMetrics = textPaint.getFontMetrics();
            this.relayout();
        }
    }

    public Typeface getTypeface() {
        return this.typeface;
    }

    /**
     * The align value goes into textStyle, as in the setText methods.
     */
    public void updateText(String text, int align) {
        this.text = text;
        this.textStyle = align;

        this.relayout();
    }

    /**
     * Measures the text again and builds fresh rects centred in the view, then shifts them all so
     * they keep the old boundsRect's centre. The angle is kept. No scale is applied to the new
     * matrix, because the paint already has the scaled size.
     */
    private void relayout() {
        this.path.reset();

        float textWidth = measureTextWidth(this.text,
                (this.view.getWidth() - DensityUtils.dpToPxInt(context, 40)));
        this.textHeight = this.lineHeight;
        this.lineCount = 1;

        for (int i = 0; i < this.text.length(); i++) {
            char dest = this.text.charAt(i);
            if (dest == '\n')
                this.lineCount++;
        }
        this.textHeight = this.textHeight * this.lineCount;

        this.path.addRect(0, 0, textWidth, textHeight, Path.Direction.CW);

        float left = (view.getWidth() - textWidth) / 2;
        float top = (view.getHeight() - textHeight) / 2;
        RectF newBoundsRect = new RectF(left, top, left + textWidth, top + textHeight);

        float cx = newBoundsRect.centerX();
        float cy = newBoundsRect.centerY();
        Matrix newMatrix = new Matrix();

        // The old centre minus half the new size equals the new left and top after the shift
        // below. The matrix therefore places the text there and then turns it about that centre.
        float newDeltaX = boundsRect.centerX() - textWidth / 2;
        float newDeltaY = boundsRect.centerY() - textHeight / 2;
        newMatrix.postTranslate(newDeltaX, newDeltaY);
        newMatrix.postRotate(this.rotation, boundsRect.centerX(), boundsRect.centerY());

        float newBaseWidth = newBoundsRect.width();

        RectF newFrameRect = new RectF(newBoundsRect);

        newFrameRect.left -= 25;
        newFrameRect.right += 25;
        newFrameRect.top -= 25;
        newFrameRect.bottom += 25;

        RectF newEditHandleRect = new RectF(newFrameRect.left - handleHalfSize, newFrameRect.top - handleHalfSize,
                newFrameRect.left + handleHalfSize, newFrameRect.top + handleHalfSize);
        RectF newScaleHandleRect = new RectF(newFrameRect.right - handleHalfSize, newFrameRect.bottom - handleHalfSize,
                newFrameRect.right + handleHalfSize, newFrameRect.bottom + handleHalfSize);
        RectF newDeleteHandleRect = new RectF(newFrameRect.left - handleHalfSize, newFrameRect.bottom - handleHalfSize,
                newFrameRect.left + handleHalfSize, newFrameRect.bottom + handleHalfSize);

        RectF newScaleHandleRotated = new RectF(newScaleHandleRect);
        RectF newDeleteHandleRotated = new RectF(newDeleteHandleRect);
        RectF newEditHandleRotated = new RectF(newEditHandleRect);
        RectF newFrameRectRotated = new RectF(newFrameRect);

        // The copies are turned about the centre the sticker has while placed in the view centre.
        // Shifting them afterwards by the same offset gives the same result as turning them about
        // the final centre.
        rotateRect(newScaleHandleRotated, cx, cy, rotation);
        rotateRect(newDeleteHandleRotated, cx, cy, rotation);
        rotateRect(newEditHandleRotated, cx, cy, rotation);
        rotateRect(newFrameRectRotated, cx, cy, rotation);

        float offsetX = boundsRect.centerX() - newBoundsRect.centerX();
        float offsetY = boundsRect.centerY() - newBoundsRect.centerY();

        newBoundsRect.offset(offsetX, offsetY);
        newFrameRect.offset(offsetX, offsetY);
        newEditHandleRect.offset(offsetX, offsetY);
        newScaleHandleRect.offset(offsetX, offsetY);
        newDeleteHandleRect.offset(offsetX, offsetY);
        newScaleHandleRotated.offset(offsetX, offsetY);
        newDeleteHandleRotated.offset(offsetX, offsetY);
        newEditHandleRotated.offset(offsetX, offsetY);
        newFrameRectRotated.offset(offsetX, offsetY);

        this.baseWidth = newBaseWidth;

        this.boundsRect = newBoundsRect;
        this.frameRect = newFrameRect;
        this.editHandleRect = newEditHandleRect;
        this.scaleHandleRect = newScaleHandleRect;
        this.deleteHandleRect = newDeleteHandleRect;
        this.scaleHandleRotated = newScaleHandleRotated;
        this.deleteHandleRotated = newDeleteHandleRotated;
        this.editHandleRotated = newEditHandleRotated;
        this.matrix = newMatrix;
    }

    /**
     * The shader is removed so that the plain colour shows. As a result, getShaderBitmap returns
     * null from then on.
     */
    public void setTextColor(int textColor) {
        if (textPaint != null) {
            textPaint.setShader(null);
            textPaint.setColor(textColor);
            this.textColor = textColor;
        }
    }

    public boolean hasText() {
        return (this.text != null && !"".equals(this.text));
    }

    public String getText() {
        return this.text;
    }

    /**
     * Only the content rectangle, mapped through the matrix, counts as a hit. The 25 px frame
     * padding and the handle squares outside it do not. The Region clip is the mapped path's
     * bounds, and the touch point is truncated to ints.
     */
    public boolean containsPoint(float x, float y) {
        Path aPath = new Path();
        this.path.transform(this.matrix, aPath);
        RectF controlBoundsRect = new RectF();
        aPath.computeBounds(controlBoundsRect, true);
        Region aRegion = new Region();

        aRegion.setPath(aPath, new Region((int) controlBoundsRect.left, (int) controlBoundsRect.top,
                (int) controlBoundsRect.right, (int) controlBoundsRect.bottom));
        return aRegion.contains((int) x, (int) y);
    }

    public StickerItemBgAttribute getBgAttribute() {
        return bgAttribute;
    }

    public void setBgAttribute(StickerItemBgAttribute bgAttribute) {
        this.bgAttribute = bgAttribute;
    }

    public StickerType getType() {
        return type;
    }

    public void setType(StickerType type) {
        this.type = type;
    }

    public int getZOrder() {
        return this.zOrder;
    }

    public void setZOrder(int intZOrder) {
        this.zOrder = intZOrder;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setOnEditListener(OnStickerEditListener editListener) {
        this.editListener = editListener;
    }

    public void setOnChangeListener(OnStickerChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * setAlpha changes only the alpha and keeps the colour. draw calls this on every non-pattern
     * STICKER_TTF draw, with the attribute's alpha.
     */
    public void setTextAlpha(int textAlpha) {
        if (textPaint != null) {
            textPaint.setAlpha(textAlpha);
            this.textAlpha = textAlpha;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public float getRotation() {
        return rotation;
    }

    public RectF getFrameRect() {
        return frameRect;
    }

    public RectF getBoundsRect() {
        return boundsRect;
    }

    public float getTextHeight() {
        return textHeight;
    }

    public Algin getAlign() {
        return align;
    }

    public Typeface getLoadedTypeface() {
        return loadedTypeface;
    }

    public float getTextAscent() {
        return this.fontMetrics.ascent;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    /**
     * Stretches the bitmap to the single-line width of the whole text by textHeight, then scales
     * that result again to the same size for the shader. The shader tiles it. It needs text to be
     * set before it is called.
     */
    public void setPatternBitmap(Bitmap bitmap) {
        this.shaderBitmap = scaleBitmap(bitmap,
                (int) textPaint.measureText(this.text),
                (int) textHeight);
        Bitmap scaledBitmap = scaleBitmap(shaderBitmap,
                (int) textPaint.measureText(this.text),
                (int) textHeight);
        this.shader = new BitmapShader(scaledBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        textPaint.setShader(shader);
    }

    public Bitmap getShaderBitmap() {
        if (textPaint.getShader() == null) {
            return null;
        }
        return shaderBitmap;
    }

    /**
     * shaderBitmap is set to null after recycling, so repeated calls do nothing.
     */
    public void recycleShaderBitmap() {
        if (shaderBitmap != null && !shaderBitmap.isRecycled()) {
            shaderBitmap.recycle();
            shaderBitmap = null;
        }
    }

    public void setRotateStep(int rotateStep) {
        this.rotateStep = rotateStep;
    }

    public int getRotateStep() {
        return this.rotateStep;
    }

    public void setRotateOffset(int rotateOffset) {
        this.rotateOffset = rotateOffset;
    }

    public int getRotateOffset() {
        return this.rotateOffset;
    }

    /**
     * Stretches each axis on its own. Example: 200x100 scaled to 400x50 uses factors 2 and 0.5.
     * Filtering is on.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        float scaleWidht = ((float) newWidth) / (float) width;
        float scaleHeight = ((float) newHeight) / (float) height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidht, scaleHeight);

        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    public boolean isTextScaled() {
        return textScaled;
    }

    public int getTextPadding() {
        return textPadding;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public int getTagId() {
        return this.tagId;
    }

    /**
     * 0 until scaleAndRotate accepts a drag. After that it holds the total scale relative to
     * baseWidth, which the set* methods apply again.
     */
    private float scale;

    // Editor metadata: which strip entry, font and resource made this sticker.
    private int colorIndex, bgColorIndex, resourceIndex, fontIndex;
    private int fontBundle = -1;

    /** "sticker", "emoji" or "font", kept as the tag. */
    public void setContentType(String contentType) {
        // The content type and setTag share one field, so either call overwrites the other.
        setTag(contentType);
    }

    /** The bundle category, kept as the tag id. */
    public void setCategory(int category) {
        // setTagId writes the same field, so the later call wins.
        setTagId(category);
    }

    public void setResourceIndex(int resourceIndex) {
        this.resourceIndex = resourceIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    /** A text sticker's colour strip index is its colour index. */
    public void setTextColorIndex(int textColorIndex) {
        // Shares its field with setColorIndex, so text and other stickers keep their strip index
        // in the same place.
        setColorIndex(textColorIndex);
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setBgColorIndex(int bgColorIndex) {
        this.bgColorIndex = bgColorIndex;
    }

    public int getBgColorIndex() {
        return bgColorIndex;
    }

    public void setFontBundle(int fontBundle) {
        this.fontBundle = fontBundle;
    }

    /** The font bundle chosen for this sticker, -1 while none is. */
    public int getSelectedFontBundle() {
        return fontBundle;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    /**
     * Returns the same field as getFontIndex.
     */
    public int getSelectedFontIndex() {
        return fontIndex;
    }

    /** A gradient bitmap as the text's shader. */
    public void setBgBitmap(Bitmap bitmap) {
        // It needs text set and a non-zero text size, because setPatternBitmap sizes the bitmap
        // from them.
        setPatternBitmap(bitmap);
    }

    /** Drops the gradient so the next draw fills the text from the background attribute again. */
    public void clearBgBitmap() {
        // The recycle runs first and the shader is cleared after it, leaving getShaderBitmap
        // returning null for the next draw to test.
        recycleShaderBitmap();
        textPaint.setShader(null);
    }
}
