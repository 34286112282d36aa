/*
 * Draws one movable overlay, which is an image sticker, an emoji or multi-line text, and lets the
 * user drag, scale and rotate it by touch. The box position is held as posX/posY plus a correction
 * offset. onDraw translates, scales and rotates the canvas about the box centre, then drawControls
 * adds the border and corner icons and records where those icons sit on screen. onTouchEvent
 * hit-tests the rotated box, moves it on drag, and while the scale icon is held takes rotation
 * from angleBetween and scale from the distance to the centre. Results go out as Messages carrying
 * viewId through a shared Handler.
 */
package com.dorreto.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dorreto.activity.EditActivity;
import com.dorreto.utils.BitmapUtils;
import com.text.overlay.R;

import java.math.BigDecimal;

/** 控件view的实现类 */
@SuppressLint("ClickableViewAccessibility")
public class TouchTextView extends View {
    /**
     * Paint used both to measure and to draw the text; measureTextWidth may lower its size when
     * the text is too wide for the view.
     */
    private TextPaint textPaint;
    /**
     * Paint for the border lines drawn around the box while controls are shown.
     */
    private Paint linePaint;
    private String text; // 文本内容
    private String mode; // 模式
    /**
     * textWidth is the unscaled box width (for stickers, the bitmap width); shrunkTextSize keeps
     * the last size picked by the shrink step.
     */
    private float textWidth, shrunkTextSize; // 文本宽度和缩减后的字号
    private Typeface typeface; // 字体样式
    private String colorName; // 颜色名 ，如#ffffff
    private float textHeight; // 文本高度
    private int lineCount; // 文本行数
    /**
     * Recomputed in onDraw for text boxes and only exposed through getBaseLine.
     */
    private int baseLine;
    private float textSize; // 文本字号
    /**
     * Not the on-screen top-left: onDraw puts the box centre at posX + textWidth + the x
     * correction, and likewise for y.
     */
    private float posX, posY; // 平移的坐标
    private float touchDownX, touchDownY; // 触碰下后的坐标
    private float scaleFactor = 1; // 缩放系数
    private float rotationDegrees = 0; // 旋转角度
    /**
     * Recomputed on every draw as bitmap size minus box size, so the sticker centre stays at posX
     * + bitmapWidth even after a bitmap of another size is set.
     */
    private float correctX = 0, correctY = 0; // 贴纸位置矫正
    private float textCorrectX = 0, textCorrectY = 0; // 文本框位置矫正
    /**
     * Sticker size captured the first time it is positioned; later setBitmap calls leave it
     * unchanged, which is what anchors the centre.
     */
    private float bitmapHeight, bitmapWidth;
    /**
     * Text-box counterpart of bitmapWidth/Height, used to derive textCorrectX/Y.
     */
    private float originalHeight, originalWidth;
    private String viewId;
    private Bitmap bitmap;
    private int viewHeight, viewWidth;
    /**
     * bordered is written by onDraw and read by the icon hit tests in onTouchEvent, so icons react
     * only after a draw has shown them; drawActions decides whether the next draw shows them.
     */
    private boolean positioned, bordered, drawActions, scaling, editionMode, isEmoji, saveEnabled,
            editing; // 已定位, 显示边框, 绘制控制图标, 缩放中, 编辑模式, 表情, 可保存, 编辑文本
    private Drawable editIcon;
    private Drawable deleteIcon;
    private Drawable scaleIcon;
    /**
     * Icon centres in view coordinates, filled by updateIconPositions each time controls are
     * drawn; while null, isNearPoint reports no hit.
     */
    private PointF editIconPosition;
    private PointF deleteIconPosition;
    private PointF scaleIconPosition;
    /**
     * Copies of the previous down and up events, kept for double-tap detection outside emoji mode.
     */
    private MotionEvent lastTouchDown, lastTouchUp;

    /**
     * Unscaled pixel gaps: text boxes get BORDER_MARGIN horizontally and ICON_MARGIN vertically,
     * while stickers only add ICON_MARGIN to the hit diagonal.
     */
    private static final int _BORDER_MARGIN = 5; // 边框间隙
    private static final int _ICON_MARGIN = 2;
    /**
     * Both the step and the floor of the shrink in measureTextWidth, so a size goes 30, 20, 10 and
     * stops.
     */
    private static final float _MIN_TEXT_SIZE = 10f;
    /**
     * Extra pixels of tolerance added to an icon's half width when testing whether a touch hits
     * it.
     */
    private static final int delta = 5; // 灵敏度
    /**
     * cornerAngle is taken in setBitmap from the sticker's own diagonal; cornerAngleBase keeps
     * that first value.
     */
    private float touchRotation, cornerAngle, cornerAngleBase; // 触碰时的旋转角度
    private float pivotX, pivotY; // 缩放基准点的坐标
    /**
     * angleInitialized gates the one-time capture of baseAngle in angleBetween; setTVtext clears
     * it so the next call recaptures it.
     */
    private boolean moved, angleInitialized;
    /**
     * First asin angle seen after a reset, minus 3 degrees; non-square boxes measure rotation
     * against it.
     */
    private float baseAngle; // 基准角度
    private int pointerId;

    private Context context;
    private int categoryIndex, typeIndex, colorIndex; // 标签下标 , 字体下标 ,颜色下标
    private Handler handler;
    /**
     * Integer scaled sizes used by the hit tests; refreshed in setBitmap, setTVtext and ACTION_UP
     * only, so they lag during a drag.
     */
    private int textWidthScaled, textHeightScaled; // 宽高放大后的值
    /**
     * Centre-to-corner distance plus margin, last written by getCornerPoints.
     */
    private double diagonal; // 对角线

    /**
     * Loads the delete and scale icons once; no edit icon is loaded here. Every control message
     * goes through the application-wide handler.
     */
    public TouchTextView(Context context) {
        super(context);
        this.context = context;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        deleteIcon = context.getResources().getDrawable(R.drawable.sticker_delete);
        scaleIcon = context.getResources().getDrawable(R.drawable.sticker_control);
        handler = CustomApplication.getInstance().getHandler();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The translate, scale and rotate below are undone by the restore at the end, so they do
        // not leak into other drawing on this canvas.
        canvas.save();
        // 计算图片贴纸和文本框的x,y位置矫正
        correctY = bitmapHeight - textHeight;
        // Recomputed each draw so the correction follows the current textWidth/textHeight, for
        // example after setTVtext or setBitmap changed them.
        correctX = bitmapWidth - textWidth;
        textCorrectY = originalHeight - textHeight;
        textCorrectX = originalWidth - textWidth;
        // 缩放系数较大时改用软件绘制
        if (scaleFactor > 5
                && this.getRootView().getLayerType() != View.LAYER_TYPE_SOFTWARE) {
            // Only switches when the root is not already software, so repeated draws above scale 5
            // do not reset the layer each time.
            this.getRootView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // 图片贴签
        if (bitmap != null) {
            // 平移， + textWidth / 2.0f 是因为传进来的位置 是左上角的坐标
            canvas.translate(posX + textWidth / 2.0f + correctX,
                    posY + textHeight / 2.0f + correctY);
            // 相对于文本框中心点缩放
            canvas.scale(scaleFactor, scaleFactor, textWidth / 2.0f, textHeight / 2.0f);
            // 相对于文本框中心点旋转
            canvas.rotate(rotationDegrees, textWidth / 2.0f, textHeight / 2.0f);
            // The translate moves the local origin to posX + textWidth/2 + correctX, and scaling
            // and rotating about (textWidth/2, textHeight/2) put the centre at posX + textWidth +
            // correctX. Example: bitmapWidth 200 and textWidth 150 give correctX 50 and a centre
            // at posX + 200. The bitmap fills the local box because setBitmap keeps
            // textWidth/Height equal to its size.
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Controls appear only when drawActions is set and editionMode is off; bordered
            // records that for the next touch.
            if (drawActions && !editionMode) {
                bordered = true;
                drawControls(canvas);
            } else {
                bordered = false;
            }
        } else {
            // Metrics are read before the transforms and are used only for baseLine.
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Emoji use the bitmap-based correction, while plain text uses the text correction.
            if (isEmoji) {
                canvas.translate(posX + correctX + textWidth / 2.0f,
                        posY + correctY + textHeight / 2.0f);
            } else {
                // 平移， + textWidth / 2.0f 是因为传进来的位置 是左上角的坐标
                canvas.translate(posX + textWidth / 2.0f + textCorrectX,
                        posY + textHeight / 2.0f + textCorrectY);
            }
            // 相对于文本框中心点缩放
            canvas.scale(scaleFactor, scaleFactor, textWidth / 2.0f, textHeight / 2.0f);
            // 相对于文本框中心点旋转
            canvas.rotate(rotationDegrees, textWidth / 2.0f, textHeight / 2.0f);
            // The cast happens before the division, so this is integer division. Example:
            // textHeight 35, top -30, bottom 8 gives (35 - 8 + 30) = 57, then 57 / 2 = 28.
            baseLine = (int) (textHeight - fontMetrics.bottom - fontMetrics.top) / 2;
            // Wraps at textWidth, which measureTextWidth set to the widest line. The layout is
            // rebuilt on each draw, so new text or paint settings show at the next invalidate.
            StaticLayout staticLayout = new StaticLayout(text, textPaint, (int) textWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            staticLayout.draw(canvas);
            if (drawActions && !editionMode) {
                bordered = true;
                drawControls(canvas);
            } else {
                bordered = false;
            }
        }

        canvas.restore();
    }

    /**
     * Decodes the resource and passes it on to setBitmap, which does the positioning.
     */
    public void setImageResource(int resId) {
        Bitmap bmp = BitmapUtils.decodeResource(context, resId);
        setBitmap(bmp);
    }

    /**
     * The bitmap must be non-null because its size is read at once. On the first call, positioning
     * reads the current view size, so the view must already be laid out; later calls keep
     * posX/posY.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        int width = this.bitmap.getWidth();
        int height = this.bitmap.getHeight();
        if (!positioned) { // 定位图片
            viewWidth = getWidth();
            viewHeight = getHeight();
            // Puts the centre (posX + width) in the middle of the view. Example: a 1080x1920 view
            // and a 200x100 bitmap give posX 340 and posY 860, so the centre is (540, 960).
            posX = (viewWidth / 2) - width;
            posY = (viewHeight / 2) - height;
            bitmapHeight = height;
            bitmapWidth = width;
        }
        positioned = true;
        textWidth = width;
        textHeight = height;
        // The two points differ by exactly (textWidth, textHeight), so angleBetween sees the box
        // diagonal. For a square, asin(√½) = 45° in the x,y ≥ 0 branch gives 45 - 45 = 0.
        Point point1 = new Point((int) (posX + textWidth * 2), (int) (posY + textHeight * 2));
        Point point2 = new Point((int) (posX + textWidth), (int) (posY + textHeight));
        cornerAngle = angleBetween(point1, point2);
        cornerAngleBase = cornerAngle;
        // Hit tests use these with the scale already applied.
        textWidthScaled = (int) (textWidth * scaleFactor);
        textHeightScaled = (int) (textHeight * scaleFactor);
        invalidate();
    }

    /**
     * 计算旋转的角度
     *
     * @param point1 起点
     * @param point2 旋转中心
     */
    public float angleBetween(Point point1, Point point2) {
        // Stays 0 when the angle is NaN, which happens when both points coincide (0/0 inside
        // asin).
        float rotation = 0;
        // 这里是point1的坐标减point2的坐标
        float x = point1.x - point2.x;
        float y = point1.y - point2.y;
        // 求出反正弦值，再换算为角度
        float angle = (float) (Math.asin(x / Math.sqrt(x * x + y * y)) * 180 / Math.PI);
        // Only the first call after a reset fixes baseAngle; later calls are measured against it.
        if (!angleInitialized) {
            baseAngle = angle - 3.0f;
            angleInitialized = true;
        }
        // 如果角度不为Float.NaN时,按不同角度坐标系的旋转。
        if (!Float.isNaN(angle)) {
            // Non-square boxes: the upper half (y ≤ 0) maps to baseAngle - 180 + angle and the
            // lower half to baseAngle - angle. Example: on the first call from setBitmap with w
            // 200, h 100, the angle is asin(200/223.6) ≈ 63.4° and baseAngle ≈ 60.4°, so the
            // result is -3.
            if (textWidth != textHeight) {
                // On an axis (x or y equal to 0) the earlier branch matches first, so x 0, y < 0
                // takes this one.
                if (x >= 0 && y <= 0) {
                    rotation = baseAngle - 180 + angle;
                } else if (x <= 0 && y <= 0) {
                    rotation = baseAngle - 180 + angle;
                } else if (x <= 0 && y >= 0) {
                    rotation = baseAngle - angle;
                } else if (x >= 0 && y >= 0) {
                    rotation = baseAngle - angle;
                }
            } else if (x >= 0 && y <= 0) {
                // Square boxes ignore baseAngle and use a fixed 45° diagonal: touching straight
                // above the centre (x 0, y < 0) gives -135, and touching along the lower-right
                // diagonal gives 0.
                rotation = -135 + angle;
            } else if (x <= 0 && y <= 0) {
                rotation = -135 + angle;
            } else if (x <= 0 && y >= 0) {
                rotation = 45 - angle;
            } else if (x >= 0 && y >= 0) {
                rotation = 45 - angle;
            }
        }
        return rotation;
    }

    /*
     * 重写 触碰的事件 1. 触碰按下, 记录位置,点 2. 触碰移动,及时更新平移,缩放,旋转位置 3. 把选中控件id 再回调回去
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // handled is always true and is returned when the edit or scale icon is hit, so this view
        // keeps the gesture. The usual return is _continue, whether the down landed on this box;
        // returning false on a down means Android sends the rest of that gesture elsewhere.
        boolean handled = true;
        boolean _continue = false;
        // Masking folds pointer-index bits away, so secondary-pointer actions land in default and
        // are ignored.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            // Action ID #0
            case MotionEvent.ACTION_DOWN:
                // Reset for each gesture; MOVE sets it after more than 0.3 px of motion, and UP
                // reads it to tell a tap from a drag.
                moved = false;
                touchDownX = motionEvent.getX();
                touchDownY = motionEvent.getY();
                pointerId = motionEvent.getPointerId(0);
                if (isEmoji) {
                    // Tests the rotated, scaled rectangle around the same centre onDraw uses;
                    // getCornerPoints adds textWidth/Height to this corrected position.
                    _continue = containsPoint(posX + correctX, posY + correctY, rotationDegrees,
                            textWidthScaled, textHeightScaled, touchDownX, touchDownY);
                    // When EditActivity.sCurrentStickerText is set, only the view whose id matches
                    // it (ignoring case) may claim the touch.
                    if (_continue
                            && EditActivity.sCurrentStickerText != null
                            && !EditActivity.sCurrentStickerText.equalsIgnoreCase(getViewId()))
                        _continue = false;

                } else if (bitmap != null) {
                    _continue = containsPoint(posX + correctX, posY + correctY, rotationDegrees, textWidthScaled,
                            textHeightScaled, touchDownX, touchDownY);
                    if (_continue
                            && EditActivity.sCurrentStickerText != null
                            && !EditActivity.sCurrentStickerText.equalsIgnoreCase(getViewId()))
                        _continue = false;
                } else {
                    // Text boxes use the text correction instead of the sticker one, matching
                    // their draw translation.
                    float mTextCorrectXposition = posX + textCorrectX;
                    float mTextCorrectYposition = posY + textCorrectY;
                    _continue = containsPoint(mTextCorrectXposition, mTextCorrectYposition,
                            rotationDegrees, textWidthScaled, textHeightScaled, touchDownX,
                            touchDownY);
                    if (_continue
                            && EditActivity.sCurrentStickerText != null
                            && !EditActivity.sCurrentStickerText.equalsIgnoreCase(getViewId())) {
                        _continue = false;
                    }
                }
                // Icons sit on the corners and can lie outside the rectangle, so they are tested
                // whatever _continue is. Each test needs bordered, and the checks run in the order
                // edit, delete, scale.
                if (editIcon != null && bordered && isNearPoint(editIconPosition, // 触碰编辑icon
                        editIcon.getIntrinsicWidth() / 2, touchDownX, touchDownY)) {
                    // The edit message is sent only after setViewSave. what is 100 for text, 25
                    // for emoji and stays 0 for any other mode; mode must be non-null here.
                    if (saveEnabled) {
                        Message msg = new Message();
                        if (mode.equals("textviewtext")) {// 文本框
                            msg.what = 100;
                        } else if (mode.equals("textviewemoji")) {// 表情
                            msg.what = 25;
                        }
                        msg.obj = viewId;
                        handler.sendMessage(msg);
                    }
                    // Returning early skips the double-tap bookkeeping below for this down.
                    return handled;
                } else if (bordered && deleteIcon != null
                        && isNearPoint(deleteIconPosition, // 触碰删除icon
                        deleteIcon.getIntrinsicWidth() / 2, touchDownX, touchDownY)) {
                    // 发送删除控件
                    Message msg = new Message();
                    // Delete request: 110 with viewId. The break then returns _continue, so the
                    // gesture continues only if the touch also hit the box.
                    msg.what = 110;
                    msg.obj = viewId;
                    handler.sendMessage(msg);
                    break;
                } else if (scaleIcon != null && bordered // 触碰缩放icon
                        && isNearPoint(scaleIconPosition, scaleIcon.getIntrinsicWidth() / 2,
                        touchDownX, touchDownY)) {
                    // Following MOVE events rotate and scale instead of translating, until UP or
                    // CANCEL clears the flag.
                    this.scaling = true;
                    return handled;
                } else if (bordered) { // 否则，隐藏控制图标
                    // A touch elsewhere hides the controls. If it hit the box, the redraw is left
                    // to the MOVE or UP that follows, and those turn the controls back on.
                    drawActions = false;
                    if (!_continue)
                        invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Any drag shows the controls again.
                drawActions = true;
                float moveX = motionEvent.getX();
                float moveY = motionEvent.getY();
                // Calculate the distance moved
                float dx = moveX - touchDownX;
                // dx/dy are measured from the previous event because touchDownX/Y are updated
                // after every move. Example: a down at x 100, then moves to 103 and 110, add 3 and
                // then 7 to posX.
                float dy = moveY - touchDownY;
                // Move the object
                if (!scaling) { // 平移图片
                    posX = posX + dx;
                    posY = posY + dy;
                } else { // 更新大小,旋转
                    // Rotation is computed before scale; both use the raw touch position against
                    // the box centre.
                    updateRotation(motionEvent);
                    updateScale(motionEvent);
                }
                // Remember this touch position for the next move event
                invalidate();
                touchDownX = moveX;
                touchDownY = moveY;
                // The 0.3 px threshold keeps finger jitter from turning a tap into a drag.
                boolean xMoved = Math.abs(dx) > 0.3;
                boolean yMoved = Math.abs(dy) > 0.3;
                if (xMoved || yMoved) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                setFocusable(false);
                // The hit size catches up with the new scale only here, at the end of the gesture.
                textWidthScaled = (int) (textWidth * scaleFactor);
                textHeightScaled = (int) (textHeight * scaleFactor);
                scaling = false;
                // A tap with no movement selects the box by showing its controls.
                if (!moved) {
                    drawActions = true;
                    invalidate();
                }
                // The update message (102) goes out on every UP, tap or drag.
                sendUpdateMessage();
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancel ends scaling and hides the controls without sending an update.
                scaling = false;
                drawActions = false;
                invalidate();
                break;
            default:
                break;
        }
        // 表情以外的控件才有双击编辑
        if (mode.equals("textviewemoji")) {
            // Emoji skip double-tap handling and only report the hit result.
            return _continue;
        } else {
            // Compares the unmasked action; MOVE events are never recorded.
            if ((motionEvent.getAction() == MotionEvent.ACTION_DOWN)) {
                // The double tap is recognised on the second down, and only when an earlier down
                // and up are both stored.
                if (lastTouchUp != null && lastTouchDown != null
                        && isDoubleTap(lastTouchDown, lastTouchUp, motionEvent)) {
                    // The intent carries the current text and viewId. This path returns
                    // View.onTouchEvent's result and leaves lastTouchDown unchanged.
                    Intent intent = new Intent();
                    intent.putExtra("editContent", text);
                    intent.putExtra("viewId", viewId);
                    context.startActivity(intent);
                    return super.onTouchEvent(motionEvent);
                }
                // obtain makes a copy, since Android may recycle the event object after dispatch.
                lastTouchDown = MotionEvent.obtain(motionEvent);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                lastTouchUp = MotionEvent.obtain(motionEvent);
            }
            return _continue;
        }
    }

    /**
     * Notifies the handler with what 102 and viewId that position, scale or rotation may have
     * changed.
     */
    private void sendUpdateMessage() {
        Message msg = new Message();
        msg.what = 102;
        msg.obj = viewId;
        handler.sendMessage(msg);
    }

    private boolean isDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
        boolean isDoubleTap = false;
        // A double tap is a second down within 200 ms of the first up and under 100 px away
        // (squared distance < 10000). Example: 150 ms later, offset (60, 70), gives 3600 + 4900 =
        // 8500, so it counts.
        if (secondDown.getEventTime() - firstUp.getEventTime() <= 200) {
            int x = (int) firstUp.getX() - (int) secondDown.getX();
            int y = (int) firstUp.getY() - (int) secondDown.getY();
            if ((x * x + y * y) < 10000) {
                isDoubleTap = true;
            }
        }
        return isDoubleTap;
    }

    private void updateScale(MotionEvent motionEvent) {
        if (isEmoji) {
            // The pivot is the box centre plus (textWidth, textHeight), so its distance from the
            // centre is the full unscaled diagonal.
            pivotX = textWidth * 2 + posX + correctX;
            pivotY = textHeight * 2 + posY + correctY;
        } else if (bitmap != null) {
            pivotX = textWidth * 2 + posX + correctX;
            pivotY = textHeight * 2 + posY + correctY;
        } else {
            pivotX = textWidth * 2 + posX + textCorrectX;
            pivotY = textHeight * 2 + posY + textCorrectY;
        }

        float touchX = motionEvent.getX();
        float touchY = motionEvent.getY();
        // currX/currY is the box centre on screen, the same point onDraw scales and rotates about.
        float currX = 0 , currY = 0;
        if (isEmoji) {
            currX = posX + textWidth + correctX;
            currY = posY + textHeight + correctY;
        } else if (bitmap != null) {
            currX = posX + textWidth + correctX;
            currY = posY + textHeight + correctY;
        } else {
            currX = posX + textWidth + textCorrectX;
            currY = posY + textHeight + textCorrectY;
        }
        float pivotDistance = distance(pivotX, pivotY, currX, currY);
        // The scale is twice the touch-to-centre distance over the full diagonal, so a touch on
        // the unscaled corner (half a diagonal away) gives 1. Example: 200x100 has diagonal 223.6,
        // so a touch 223.6 px from the centre gives 2.0, 55.9 px gives 0.5, and the centre itself
        // gives 0, since there is no lower bound.
        scaleFactor = (distance(touchX, touchY, currX, currY) / pivotDistance) * 2;
        Log.i("img", "scaleValue is " + scaleFactor);
    }

    private float distance(float x1, float y1, float x2, float y2) {
        // Plain Euclidean distance.
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    private void updateRotation(MotionEvent motionEvent) {
        if (isEmoji) {
            // The angle of the touch around the box centre becomes rotationDegrees directly, so
            // rotation is absolute, not added step by step.
            touchRotation = angleBetween(
                    new Point((int) motionEvent.getX(), (int) motionEvent.getY()),
                    new Point((int) (posX + correctX + textWidth), (int) (posY + textHeight + correctY)));
        } else if (bitmap != null) {
            touchRotation = angleBetween(
                    new Point((int) motionEvent.getX(), (int) motionEvent.getY()),
                    new Point((int) (posX + correctX + textWidth), (int) (posY + textHeight + correctY)));
        } else {
            touchRotation = angleBetween(
                    new Point((int) motionEvent.getX(), (int) motionEvent.getY()),
                    new Point((int) (posX + textCorrectX + textWidth), (int) (posY + textHeight
                            + textCorrectY)));
        }
        rotationDegrees = touchRotation;
    }

    /**
     * 转化为多边形获取的点集 然后判断点是否触碰到文本框
     *
     * @param centerX            x 坐标
     * @param centerY            y 坐标
     * @param rotationAngle      旋转角度
     * @param scaledResizedWidth 长
     * @param scaledResizedHeight 宽
     * @param touchX             触碰的坐标 x
     * @param touchY             触碰的坐标 y
     */
    private boolean containsPoint(float centerX, float centerY, float rotationAngle,
                                  int scaledResizedWidth, int scaledResizedHeight, float touchX,
                                  float touchY) {
        // centerX/centerY are the corrected top-left; getCornerPoints adds textWidth/Height to
        // reach the true centre.
        PointF[] cornerPoints = getCornerPoints(centerX, centerY, rotationAngle, scaledResizedWidth,
                scaledResizedHeight);
        PointF touchPoint = new PointF();
        touchPoint.set(touchX, touchY);
        return isPointInPolygon(touchPoint, cornerPoints);
    }

    /**
     * 触碰点是否在图标范围内
     */
    private boolean isNearPoint(PointF corner, int margin, float px, float py) {
        if (corner == null) {
            // A null position means controls have not been drawn yet, so there is nothing to hit.
            return false;
        }
        float mx = Math.abs(corner.x - px);
        float my = Math.abs(corner.y - py);
        double result = Math.sqrt(mx * mx + my * my);
        // A hit is inside or on a circle of radius margin + delta. Example: a 48 px icon gives 24
        // + 5 = 29 px.
        return !(result > margin + delta);
    }

    /**
     * 射线法判断点是否在多边形内
     *
     * @param point   判断点
     * @param polygon 多边形
     * @return
     */
    private boolean isPointInPolygon(PointF point, PointF[] polygon) {
        // Casts a horizontal ray to the right of the point and counts the edges it crosses.
        int count = 0;
        PointF p1, p2, p0;
        p0 = point;
        for (int i = 0; i < polygon.length; i++) {
            p1 = polygon[i];
            p2 = polygon[(i + 1) % polygon.length];
            if (p1.y == p2.y) { // 水平
                // A horizontal edge has no single crossing and would divide by zero below.
                continue;
            }
            // 点的纵坐标不在这条边的范围内
            if ((p0.y < Math.min(p1.y, p2.y)) || (p0.y >= Math.max(p1.y, p2.y))) {
                // The half-open y range makes a vertex shared by two edges count once.
                continue;
            }
            // 射线与这条边交点的横坐标
            double k = (double) (p0.y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y);
            k = p1.x + k;
            if (k > p0.x) {
                count++;
            }
        }
        // An odd number of crossings means the point is inside.
        return count % 2 == 1; // 奇数 just in
    }

    /**
     * 获取图片的四个角所在的point List
     *
     * @param centerX           x 坐标
     * @param centerY           y 坐标
     * @param rotationAngle     旋转角度
     * @param scaledResizedWidth 宽
     * @param scaledResizedHeight 高
     */
    private PointF[] getCornerPoints(float centerX, float centerY, float rotationAngle,
                                     int scaledResizedWidth, int scaledResizedHeight) {
        // use rotation and radius of sqrt(1/4 * (w*w + h*h))
        PointF[] cornerPoints = new PointF[4];
        // Java's % keeps the sign, so -370 becomes -10 and 370 becomes 10.
        float rotationAngleMod = rotationAngle % 360;
        Float fWidth = Float.valueOf(scaledResizedWidth);
        Float fHeight = Float.valueOf(scaledResizedHeight);
        // Angle of the diagonal against the width, in degrees. Width 0 makes the float division
        // infinite, and atan gives 90.
        double originalAngle = Math.abs(Math.atan(fHeight / fWidth) * 180 / Math.PI);
        if (bitmap == null && !isEmoji) {
            // Integer arithmetic evaluates left to right as (w/2*w)/2. Example: 200x100 gives
            // √(10000 + 2500) ≈ 111.8, plus 5 at scale 1 for text or 2 for stickers.
            diagonal = Math.sqrt(scaledResizedWidth / 2 * scaledResizedWidth / 2
                    + scaledResizedHeight / 2 * scaledResizedHeight / 2) + _BORDER_MARGIN
                    * scaleFactor;
        } else {
            diagonal = Math.sqrt(scaledResizedWidth / 2 * scaledResizedWidth / 2
                    + scaledResizedHeight / 2 * scaledResizedHeight / 2) + _ICON_MARGIN
                    * scaleFactor;
        }
        // 若宽高同时为0 ,则为1
        if (diagonal == 0) {
            diagonal = 1;
        }

        // 得到矩形旋转之后的4个点
        double rAngle1D = (rotationAngleMod - originalAngle) * Math.PI / 180;
        BigDecimal rAngle1B = new BigDecimal(diagonal * Math.cos(rAngle1D));
        // Each component is rounded half-up to 4 decimal places.
        double rAngle1 = rAngle1B.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue(); // 四舍五入

        double rAngle2D = (rotationAngleMod + originalAngle) * Math.PI / 180;
        BigDecimal rAngle2B = new BigDecimal(diagonal * Math.cos(rAngle2D));
        double rAngle2 = rAngle2B.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue(); // 四舍五入

        double rAngle3D = (rotationAngleMod - originalAngle) * Math.PI / 180;
        BigDecimal rAngle3B = new BigDecimal(diagonal * Math.sin(rAngle3D));
        double rAngle3 = rAngle3B.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue(); // 四舍五入

        double rAngle4D = (originalAngle + rotationAngleMod) * Math.PI / 180;
        BigDecimal rAngle4B = new BigDecimal(diagonal * Math.sin(rAngle4D));
        double rAngle4 = rAngle4B.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue(); // 四舍五入


        double offsetXD = rotationAngleMod * Math.PI / 180;
        BigDecimal offsetXb = new BigDecimal(20 * Math.sin(offsetXD));
        double offsetXl = offsetXb.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); // 四舍五入
        double offsetX = offsetXl * scaleFactor;

        double offsetY = new BigDecimal(20 * Math.cos(offsetXD))
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
                * scaleFactor;

        PointF one = new PointF();
        // For text boxes, each corner is shifted further by the border and icon margins times
        // scaleFactor, in the direction written for that corner.
        if (!isEmoji && bitmap == null) {
            float x = (float) (textWidth + centerX + rAngle1 - _BORDER_MARGIN * scaleFactor);
            float y = (float) (textHeight + centerY + rAngle3 - _ICON_MARGIN * scaleFactor);
            one.set(x, y);
            cornerPoints[0] = one;
            PointF two = new PointF();
            two.set((float) (textWidth + centerX + rAngle2 + (_BORDER_MARGIN * scaleFactor)
                    / 2.f), (float) (textHeight + centerY + rAngle4 + _ICON_MARGIN
                    * scaleFactor));
            cornerPoints[1] = two;
            PointF three = new PointF();
            three.set((float) (textWidth + centerX - rAngle1 + _BORDER_MARGIN * scaleFactor),
                    (float) (textHeight + centerY - rAngle3 + _ICON_MARGIN * scaleFactor));
            cornerPoints[2] = three;
            PointF four = new PointF();
            four.set((float) (textWidth + centerX - rAngle2 - _BORDER_MARGIN * scaleFactor),
                    (float) (textHeight + centerY - rAngle4 - _ICON_MARGIN * scaleFactor));
            cornerPoints[3] = four;
        } else {
            // Sticker corners are the plain rotated rectangle, in the order top-right,
            // bottom-right, bottom-left, top-left at rotation 0.
            float x = (float) (textWidth + centerX + rAngle1);
            float y = (float) (textHeight + centerY + rAngle3);
            one.set(x, y);
            cornerPoints[0] = one;
            PointF two = new PointF();
            two.set((float) (textWidth + centerX + rAngle2), (float) (textHeight
                    + centerY + rAngle4));
            cornerPoints[1] = two;
            PointF three = new PointF();
            three.set((float) (textWidth + centerX - rAngle1),
                    (float) (textHeight + centerY - rAngle3));
            cornerPoints[2] = three;
            PointF four = new PointF();
            four.set((float) (textWidth + centerX - rAngle2),
                    (float) (textHeight + centerY - rAngle4));
            cornerPoints[3] = four;
        }
        return cornerPoints;
    }

    // 这个传进来的世界坐标
    private void updateIconPositions(PointF[] cornerPoints, float rotationAngle) {
        float rotation = rotationAngle;
        double midSide = Math.sqrt((Math.abs(cornerPoints[2].x - cornerPoints[3].x))
                * (Math.abs(cornerPoints[2].x - cornerPoints[3].x))
                + (Math.abs(cornerPoints[2].y - cornerPoints[3].y))
                * (Math.abs(cornerPoints[2].y - cornerPoints[3].y)));
        double midSideAngleD1 = rotation * Math.PI / 180;
        BigDecimal midSideAngleB1 = new BigDecimal((midSide / 2) * Math.sin(midSideAngleD1));
        float _midSideAngleF1 = midSideAngleB1.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        double midSideAngleD2 = rotation * Math.PI / 180;
        BigDecimal midSideAngleB2 = new BigDecimal((midSide / 2) * Math.cos(midSideAngleD2));
        float _midSideAngleF2 = midSideAngleB2.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        float midX1 = _midSideAngleF1;
        float midY1 = _midSideAngleF2;

        PointF mipoint = new PointF();
        mipoint.set(cornerPoints[2].x + midX1, cornerPoints[2].y - midY1);
        // The icons take corners directly: edit at index 2 (bottom-left), delete at 3 (top-left)
        // and scale at 1 (bottom-right) at rotation 0. They follow the rotation through the
        // corners and match where drawControls paints them.
        if (editIcon != null) {
            if (editIconPosition == null) {
                // PointFs are created once and then reused on every draw.
                editIconPosition = new PointF();
            }
            editIconPosition.x = cornerPoints[2].x;
            editIconPosition.y = cornerPoints[2].y;
        }
        PointF _deletemidpoint = new PointF();
        _deletemidpoint.set(cornerPoints[1].x + midX1, cornerPoints[1].y - midY1);
        if (deleteIconPosition == null)
            deleteIconPosition = new PointF();
        deleteIconPosition.x = cornerPoints[3].x;
        deleteIconPosition.y = cornerPoints[3].y;
        if (scaleIconPosition == null) {
            scaleIconPosition = new PointF();
        }
        scaleIconPosition.x = cornerPoints[1].x;
        scaleIconPosition.y = cornerPoints[1].y;
    }

    private void drawControls(Canvas canvas) {
        // This runs inside onDraw's transforms, so the lines below are in local box units and
        // rotate and scale with the content. The corner points are in view coordinates, for the
        // hit tests.
        PointF[] cornerPoints = null;
        if (isEmoji) {
            cornerPoints = getCornerPoints(posX + correctX, posY + correctY, rotationDegrees,
                    textWidthScaled, textHeightScaled);
            // The sticker border runs exactly along the box edges.
            canvas.drawLine(0, 0, textWidth, 0, linePaint);
            canvas.drawLine(textWidth, 0, textWidth, textHeight, linePaint);
            canvas.drawLine(textWidth, textHeight, 0, textHeight, linePaint);
            canvas.drawLine(0, textHeight, 0, 0, linePaint);
            updateIconPositions(cornerPoints, rotationDegrees);
        } else if (bitmap != null) {
            cornerPoints = getCornerPoints(posX + correctX, posY + correctY, rotationDegrees, textWidthScaled,
                    textHeightScaled);
            canvas.drawLine(0, 0, textWidth, 0, linePaint);
            canvas.drawLine(textWidth, 0, textWidth, textHeight, linePaint);
            canvas.drawLine(textWidth, textHeight, 0, textHeight, linePaint);
            canvas.drawLine(0, textHeight, 0, 0, linePaint);
            updateIconPositions(cornerPoints, rotationDegrees);
        } else {
            // The text border sits BORDER_MARGIN outside horizontally and ICON_MARGIN vertically
            // in local units, so on screen the gap grows with scaleFactor.
            cornerPoints = getCornerPoints(posX + textCorrectX, posY + textCorrectY,
                    rotationDegrees, textWidthScaled, textHeightScaled);
            // Top left & Top right
            canvas.drawLine(-1 * _BORDER_MARGIN, -1 * _ICON_MARGIN, textWidth + _BORDER_MARGIN,
                    -1 * _ICON_MARGIN, linePaint);
            // Right side
            canvas.drawLine(textWidth + _BORDER_MARGIN, -1 * _ICON_MARGIN, textWidth + _BORDER_MARGIN,
                    textHeight + _ICON_MARGIN, linePaint);
            // Bottom side
            canvas.drawLine(textWidth + _BORDER_MARGIN, textHeight + _ICON_MARGIN, -1 * _BORDER_MARGIN,
                    textHeight + _ICON_MARGIN, linePaint);
            // Left side
            canvas.drawLine(-1 * _BORDER_MARGIN, textHeight + _ICON_MARGIN, -1 * _BORDER_MARGIN,
                    -1 * _ICON_MARGIN, linePaint);
            updateIconPositions(cornerPoints, rotationDegrees);
        }
        // Edit
        if (editIcon != null) {
            // Drawn only when editIcon is set, centred on the local bottom-left corner.
            Matrix matrix = new Matrix();
            // Fix bitmap position based on its height & width.
            if (bitmap == null && !isEmoji) {
                matrix.postTranslate(-editIcon.getIntrinsicWidth() / 2 - (_BORDER_MARGIN * scaleFactor),
                        textHeight - editIcon.getIntrinsicHeight() / 2 + (_ICON_MARGIN * scaleFactor));
            } else {
                matrix.postTranslate(-editIcon.getIntrinsicWidth() / 2,
                        textHeight - editIcon.getIntrinsicHeight() / 2);
            }
            // Scaling by 1/scaleFactor about the anchor cancels the canvas scale, so the icon
            // keeps its own size on screen. Example: 0.5 times a canvas scale of 2 is 1.
            matrix.postScale(1 / scaleFactor, 1 / scaleFactor, 0f, textHeight);
            // The drawable is converted to a bitmap on every draw.
            canvas.drawBitmap(BitmapUtils.drawableToBitmap(editIcon), matrix, new Paint());
        }
        // Delete
        Matrix matrix = new Matrix();
        // The delete icon is centred on the local top-left corner (0,0), pushed out by the margins
        // for text boxes.
        if (bitmap == null && !isEmoji) {
            matrix.postTranslate(-deleteIcon.getIntrinsicWidth() / 2 - (_BORDER_MARGIN * scaleFactor),
                    -deleteIcon.getIntrinsicHeight() / 2 - (_ICON_MARGIN * scaleFactor));
        } else {
            matrix.postTranslate(-deleteIcon.getIntrinsicWidth() / 2,
                    -deleteIcon.getIntrinsicHeight() / 2);
        }
        // Scaled about (0,0), the same corner it is centred on.
        matrix.postScale(1 / scaleFactor, 1 / scaleFactor, 0f, 0f);
        canvas.drawBitmap(BitmapUtils.drawableToBitmap(deleteIcon), matrix, new Paint());
        // Scale
        Matrix matrix2 = new Matrix();
        // The scale icon is centred on the local bottom-right corner (textWidth, textHeight).
        if (bitmap == null && !isEmoji) {
            matrix2.postTranslate(textWidth - scaleIcon.getIntrinsicWidth() / 2
                            + (_BORDER_MARGIN * scaleFactor),
                    textHeight - scaleIcon.getIntrinsicHeight() / 2 + (_ICON_MARGIN * scaleFactor));
        } else {
            matrix2.postTranslate(textWidth - scaleIcon.getIntrinsicWidth() / 2,
                    textHeight - scaleIcon.getIntrinsicHeight() / 2);
        }
        // Scaled about the same bottom-right anchor, so the icon stays on the corner.
        matrix2.postScale(1 / scaleFactor, 1 / scaleFactor, textWidth, textHeight);
        canvas.drawBitmap(BitmapUtils.drawableToBitmap(scaleIcon), matrix2, new Paint());
    }


    public static int dpToPx(Context theContext, float theDP) {
        // Adding 0.5 before truncation rounds to the nearest pixel. Example: 40 dp at density 3 is
        // 120.5, which becomes 120.
        return (int) (theDP * theContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    // 获得最大文本宽度 转化为px
    private float measureTextWidth(String theText, float theMaxWidth, boolean theSingleLine) {
        // Returns the width of the widest '\n'-separated line, shrinking the paint first if
        // needed.
        float aMaxTextWidth = 0f; // 文本宽度
        // The single-line path measures once and never shrinks.
        if (theSingleLine)
            aMaxTextWidth = textPaint.measureText(theText);
        else {
            int lastIndex = 0;
            for (int i = 0; i < theText.length(); i++) {
                // Each newline closes a segment that starts at lastIndex. Example: "ab\ncd"
                // measures "ab" at i 2, then "\ncd" at the last character, because lastIndex
                // points at the newline itself.
                if (theText.charAt(i) == '\n' && i != theText.length()) {
                    // Measure each line's text width in multiline edit text.
                    float textLineWidth = textPaint.measureText(theText.substring(lastIndex, i));
                    if (textLineWidth > aMaxTextWidth) {
                        aMaxTextWidth = textLineWidth;
                    }
                    lastIndex = i;
                } else if (i == theText.length() - 1) {
                    // Compare the last line's text width in multiline edit text.
                    float textLineWidth = textPaint.measureText(theText.substring(lastIndex));
                    if (textLineWidth > aMaxTextWidth) {
                        aMaxTextWidth = textLineWidth;
                    }
                }
            }
            // The fallback covers text where the loop measured nothing, such as the empty string,
            // which gives 0.
            if (aMaxTextWidth <= 0f) {
                aMaxTextWidth = textPaint.measureText(theText);
            }
            // When the widest line exceeds theMaxWidth, the paint size drops by 10, not below 10,
            // and the text is measured again, so the returned width is the one at the new size.
            if (theMaxWidth < aMaxTextWidth && textPaint.getTextSize() > _MIN_TEXT_SIZE) { // 文本宽度超过最大宽度时,缩减字号
                // Example: at size 30 the step gives 20, then 10. At 10 the guard fails, and the
                // width at 10 is returned even if it is still too wide.
                shrunkTextSize = Math.max(textPaint.getTextSize() - _MIN_TEXT_SIZE, _MIN_TEXT_SIZE);
                textPaint.setTextSize(shrunkTextSize);
                return measureTextWidth(theText, theMaxWidth, theSingleLine);
            }
        }
        return aMaxTextWidth;
    }

    public String getTVtext() {
        return text;
    }

    public void setTVtext(String text) {
        // text must be non-null, because its length is read at once.
        Rect rectF;
        if (text.length() == 0) {
            rectF = new Rect();
            textPaint.getTextBounds("A", 0, 1, rectF);
        } else {
            rectF = new Rect();
            textPaint.getTextBounds(text + "\\r\\n", 0, text.length(), rectF);
        }
        this.text = text;
        // The line count is the number of newlines plus 1, so "a\nb\n" gives 3.
        lineCount = 1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                lineCount++;
            }
        }
        // The maximum width is the view width minus 40 dp, so getWidth must already be laid out
        // for the shrink check to mean anything. The height is read after any shrink.
        textWidth = measureTextWidth(this.text, this.getWidth() - dpToPx(context, 40), false);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The height is one line's descent - ascent times the line count. Example: ascent -28,
        // descent 7 and 3 lines give 35 * 3 = 105.
        textHeight = fontMetrics.descent - fontMetrics.ascent;
        textHeight *= lineCount;
        // Scaled sizes are refreshed for the new text at the current scale.
        textWidthScaled = (int) (textWidth * scaleFactor);
        textHeightScaled = (int) (textHeight * scaleFactor);
        // Forces the next angleBetween to capture a fresh baseAngle for the new box size.
        angleInitialized = false;
    }

    public void setDrawActions(boolean drawActions) {
        this.drawActions = drawActions;
    }

    /**
     * A null typeface is stored but leaves the paint unchanged.
     */
    public void setTVTypeFace(Typeface typeFace) {
        typeface = typeFace;
        if (textPaint != null && typeFace != null) {
            textPaint.setTypeface(typeFace);
            textPaint.getFontMetrics();
        }
    }

    /**
     * parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws IllegalArgumentException
     * otherwise. A null color is stored without touching the paint.
     */
    public void setTVColor(String color) {
        colorName = color;
        if (textPaint != null && color != null) {
            textPaint.setColor(Color.parseColor(color));
        }
    }

    /**
     * Takes effect at the next draw: true hides the controls. Nothing is invalidated here.
     */
    public void setEditionMode(boolean editionMode) {
        this.editionMode = editionMode;
    }

    /**
     * Enables the edit message sent when the edit icon is touched.
     */
    public void setViewSave() {
        saveEnabled = true;
    }

    public String getViewId() {
        return viewId;
    }

    public int getTVCategoryIndex() {
        return categoryIndex;
    }

    public void setTVCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public int getTVTypeIndex() {
        return typeIndex;
    }

    public void setTVTypeIndex(int typeIndex) {
        this.typeIndex = typeIndex;
    }

    public int getTVColorIndex() {
        return colorIndex;
    }

    public void setTVColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public String getTVmode() {
        return mode;
    }

    public void setTVmode(String mode) {
        this.mode = mode;
    }

    public Typeface getTVTypeFace() {
        return typeface;
    }

    public String getTVColor() {
        return colorName;
    }

    public float getTVTextSize() {
        return textSize;
    }

    /**
     * Only stores the value; the paint's size is not changed here.
     */
    public void setTVTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getPosX() {
        return posX;
    }

    /**
     * No redraw and no hit-size update; both wait for the next invalidate or touch.
     */
    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    /**
     * textWidthScaled/HeightScaled are not recomputed here, so hit tests keep the old size until
     * ACTION_UP, setBitmap or setTVtext.
     */
    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public float getRotationDegrees() {
        return rotationDegrees;
    }

    /**
     * Used at the next draw and hit test; nothing is invalidated here.
     */
    public void setRotationDegrees(float rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    public float getTextWidth() {
        return textWidth;
    }

    /**
     * Changes the drawn box and, through onDraw, the correction offsets; the scaled sizes are left
     * as they are.
     */
    public void setTextWidth(float textWidth) {
        this.textWidth = textWidth;
    }

    public float getTextHeight() {
        return textHeight;
    }

    public void setTextHeight(float textHeight) {
        this.textHeight = textHeight;
    }

    public int getTextWidthScaled() {
        return textWidthScaled;
    }

    public void setTextWidthScaled(int textWidthScaled) {
        this.textWidthScaled = textWidthScaled;
    }

    public int getTextHeightScaled() {
        return textHeightScaled;
    }

    public void setTextHeightScaled(int textHeightScaled) {
        this.textHeightScaled = textHeightScaled;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Clears positioned so the next setBitmap centres the sticker in the view again.
     */
    public void setFirstSticker() {
        positioned = false;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private int position;

    public int getPostion() {
        return position;
    }

    public void setEmoji(boolean isE) {
        isEmoji = isE;
    }

    public boolean getEmoji() {
        return isEmoji;
    }

    public float getCurrentPostion() {
        // Returns the x correction, the same value as getCorrectXposition.
        return correctX;
    }

    public void setEditText(boolean state) {
        editing = state;
    }

    public float getCorrectXposition() {
        return correctX;
    }

    public float getCorrectYposition() {
        return correctY;
    }

    public float getmTextCorrectPosition() {
        return textCorrectX;
    }

    public float getmTextCorrectYPosition() {
        return textCorrectY;
    }

    public int getBaseLine() {
        // The value last computed by onDraw for a text box; it stays 0 until a text draw happens.
        return baseLine;
    }
}
