/*
 * Draws one movable sticker, either a bitmap or a single line of text, and turns touches into
 * moving, rotating, scaling, deleting, editing and double-tap events. Drawing and touch handling
 * share the same state: the position (posX, posY), scale, rotation and the unscaled content size.
 * onDraw transforms the canvas by these values and, while the border is shown, drawBorderAndIcons
 * stores on-screen corner and icon points through computeCorners and computeIconPositions;
 * onTouchEvent later hit-tests against those points. Dragging the body moves the sticker, while a
 * drag that starts on the rotate icon sets rotation and scale from the finger's angle and distance
 * to the centre. Listeners receive the random viewId, and the delete and reset listeners are
 * called without null checks, so they must be set before touches arrive.
 */
package co.obtetro.gpcommonlibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;
import java.util.UUID;

public class StickerView extends View {

    /**
     * When non-null, the sticker is drawn and hit-tested as an image; when null, every branch
     * falls back to text drawing with textPaint.
     */
    private Bitmap bitmap; //表情bitmap
    private Context context;
    /**
     * Set by the first setBitmap call, so later bitmaps replace the image without moving it back
     * to the view centre.
     */
    private boolean boundsInitialized;
    /**
     * Drawn by drawBorderAndIcons; on ACTION_DOWN each counts as hit within half its intrinsic
     * width plus 5 px of its stored point.
     */
    private Drawable deleteIcon, rotateIcon, editIcon;//删除图标    旋转图标
    private Paint borderPaint;
    private boolean showBorder; //是否显示边沿线
    /**
     * Unscaled content size: the bitmap size, or the measured text width and font line height. The
     * canvas scale is applied on top of it.
     */
    private float width, height;
    /**
     * Last touch point. It is overwritten on every move, so dx and dy in ACTION_MOVE are deltas
     * since the previous event, not since the press.
     */
    private float downX, downY; //moving 坐标
    /**
     * Becomes true once any single move step exceeds 0.3 px; ACTION_UP only treats the gesture as
     * a tap and shows the border while it is false.
     */
    private boolean moved;
    /**
     * True from a press on the rotate icon until ACTION_UP or ACTION_CANCEL; while set, moves
     * rotate and scale instead of dragging.
     */
    private boolean rotating;
    private float scale; //变化倍数
    private float rotation; //旋转角度
    /**
     * Both differences are recomputed in onDraw as original size minus current size, and they
     * shift the centre used in emoji mode.
     */
    private float heightDiff;
    private float widthDiff;
    /**
     * offsetX and offsetY are recomputed each frame as baseX/baseY minus the current size, and
     * shift text-mode drawing, hit-testing and corners.
     */
    private float offsetY, offsetX, baseY, baseX;
    private boolean emoji;
    private String text;
    private String tvColor;
    /**
     * Kept in step with emoji by setEmoji; it selects the action reported by the edit icon and
     * whether double taps are tracked.
     */
    private StickerType stickerType = StickerType.TEXT_MODE_TEXT;
    private Activity activity;
    private float originalHeight;
    private float originalWidth;
    private EditClickListener onEditClickListener;
    private DeleteListener onDeleteListener;
    private DoubleClickListener onDoubleClickListener;
    private ViewResetListener viewResetCallback;
    /**
     * baseAngle is captured once, as the first touch angle minus 3 degrees; setTVtext clears
     * angleInitialized so the next rotation drag captures it again.
     */
    private float baseAngle;
    private boolean angleInitialized;
    /**
     * When this holds another view's id, touches inside this sticker do not select it (compared
     * ignoring case).
     */
    private String currentInEditViewId;
    /**
     * Random per instance and passed to every listener so the owner can tell stickers apart.
     */
    private String viewId = UUID.randomUUID().toString();
    private int viewWidth;
    private int viewHeight;
    /**
     * Content size times scale, truncated to int; used for hit-testing and corner maths and
     * refreshed on ACTION_UP and by the size-setting methods.
     */
    private int scaledWidth;
    private int scaledHeight;
    private float pivotX;
    private float pivotY;
    private float touchAngle;
    /**
     * Copies made with MotionEvent.obtain, because the event passed to onTouchEvent is reused by
     * the framework after the call returns.
     */
    private MotionEvent lastDownEvent;
    private MotionEvent lastUpEvent;
    private TextPaint textPaint;
    private Typeface typeface;
    /**
     * The sticker's centre on screen is (posX + width, posY + height): onDraw translates by posX +
     * width / 2 and then draws the content around the pivot (width / 2, height / 2).
     */
    private float posX, posY; //表情中点坐标
    /**
     * Half the scaled diagonal plus a margin, written by computeCorners; it is forced to 1 when it
     * comes out zero.
     */
    private double radius; //表情到矩形中心距离
    /**
     * Screen positions of the icon centres, written by computeIconPositions during drawing and
     * read by isNearPoint on the next press.
     */
    private PointF rotatePoint, deletePoint, editPoint; //控制控件坐标
    private boolean editionMode; //编辑模式将会导致边沿线和控制控件不显示(保存时)
    private int tvColorIndex, tvTypeIndex, tvCategoryIndex;
    private int textBaseline;
    /**
     * The edit icon forwards its click only after setViewSave has been called; before that the
     * press is still consumed.
     */
    private boolean viewSaved;
    /**
     * Written by onDraw on every frame, so touch handling only hit-tests icons that were actually
     * drawn last time.
     */
    private boolean showIcons;

    public StickerView(Context context) {
        super(context);
        this.context = context;
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /*
     *设置表情ImageView 图片
     * */
    public void setImageResource(int resId) {
        // If the resource cannot be decoded, loadBitmap returns null and setBitmap fails when it
        // reads the size.
        setBitmap(loadBitmap(context, resId));
    }

    /**
     * On the first call the sticker is centred: with a 1080 px wide view and a 200 px bitmap, posX
     * = 540 - 200 = 340, so the centre is 340 + 200 = 540. If the view has not been laid out yet,
     * getWidth returns 0 and the centre lands at the view's left edge.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (!boundsInitialized) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            posX = viewWidth / 2 - w;
            posY = viewHeight / 2 - h;
        }
        boundsInitialized = true;
        width = w;
        height = h;
        originalHeight = h;
        originalWidth = w;
        // Uses the current scale, which stays 0 until a rotate drag has set it through
        // updateScale.
        scaledWidth = (int) (width * scale);
        scaledHeight = (int) (height * scale);
        invalidate();  //刷新界面
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Derived values are refreshed every frame, so touch handling sees the offsets from the
        // most recent draw.
        offsetY = baseY - height;
        offsetX = baseX - width;
        heightDiff = originalHeight - height;
        widthDiff = originalWidth - width;
        // Once the scale passes 5, the whole root view is switched to a software layer; nothing
        // here switches it back.
        if (scale > 5 && getRootView().getLayerType() != View.LAYER_TYPE_SOFTWARE) {
            getRootView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (bitmap != null) { //表情且不为text mode时
            //绘制表情
            canvas.translate(posX + width / 2, posY + height / 2);
            canvas.scale(scale, scale, width / 2, height / 2);
            canvas.rotate(rotation, width / 2, height / 2);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // showIcons mirrors what is drawn, so icon hit-tests in onTouchEvent only succeed
            // while the border and icons are visible.
            if (showBorder && !editionMode) {
                showIcons = true;
                //绘制边沿线
                drawBorderAndIcons(canvas);
            } else {
                showIcons = false;
            }
        } else { //当为text Model时
            /**Draw text in sticker mode and in text mode*/
            Paint.FontMetrics fm = textPaint.getFontMetrics();//获得字体设置
            // ascent is negative, so this is the full line height; the height field is overwritten
            // here on every text frame.
            height = Math.abs(fm.descent) + Math.abs(fm.ascent);
            //绘制TextView
            if (emoji) {
                //当为表情，未调整文本位置前使用
                canvas.translate(posX + width / 2, posY + height / 2);
            } else {
                canvas.translate(posX + width / 2 + offsetX, posY + height / 2 + offsetY);
            }
            canvas.scale(scale, scale, width / 2, height / 2);
            canvas.rotate(rotation, width / 2, height / 2);
            //绘制基线
            textBaseline = (int) (height - fm.bottom - fm.top) / 2;

            canvas.drawText(text, width / 2, textBaseline, textPaint);
            if (showBorder && !editionMode) { //绘制文本边界
                showIcons = true;
                drawBorderAndIcons(canvas);
            } else {
                showIcons = false;
            }
        }
        // Pairs with canvas.save so the sticker transform does not leak into later drawing on this
        // canvas.
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returned for ACTION_DOWN, so a press outside the sticker returns false and the view
        // receives no further events of that gesture.
        boolean selectedView = false;
        // Masking strips the pointer index, so secondary-pointer actions fall through the switch
        // with no effect.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downX = event.getX();
                downY = event.getY();
                // Emoji and bitmap stickers hit-test around posX/posY, while text stickers add the
                // offsets that onDraw applies to text.
                if (emoji) {
                    if (isPointInSticker(posX, posY, rotation, scaledWidth, scaledHeight, downX, downY)) {
                        if (getCurrentInEditViewId() != null && !getCurrentInEditViewId().equalsIgnoreCase(getViewId())) {
                            selectedView = false;
                        } else {
                            selectedView = true;
                        }
                    } else {
                        selectedView = false;
                    }
                } else {
                    if (bitmap != null) {
                        if (isPointInSticker(posX, posY, rotation, scaledWidth, scaledHeight, downX, downY)) {
                            if (getCurrentInEditViewId() != null && !getCurrentInEditViewId().equalsIgnoreCase(getViewId())) {
                                selectedView = false;
                            } else {
                                selectedView = true;
                            }
                        } else {
                            selectedView = false;
                        }
                    } else {
                        if (isPointInSticker(posX + offsetX, posY + offsetY, rotation, scaledWidth, scaledHeight, downX, downY)) {
                            if (getCurrentInEditViewId() != null && !getCurrentInEditViewId().equalsIgnoreCase(getViewId())) {
                                selectedView = false;
                            } else {
                                selectedView = true;
                            }
                        } else {
                            selectedView = false;
                        }
                    }
                }

                // Icon checks come after the body test and take priority. The edit and rotate
                // icons return true, so the gesture continues even when the press is outside the
                // body.
                if (editIcon != null && showIcons && isNearPoint(editPoint, editIcon.getIntrinsicWidth() / 2, downX, downY)) { //点击编辑图标
                    if (viewSaved) {
                        if (stickerType == StickerType.TEXT_MODE_TEXT) {
                            getOnEditClickListener().onEditClick(StickerType.TEXT_ACTION_EDIT, viewId);
                        } else if (stickerType == StickerType.TEXT_MODE_EMOJI) {
                            getOnEditClickListener().onEditClick(StickerType.EMOJI_ACTION_EDIT, viewId);
                        }
                    }
                    return true;
                } else if (showIcons && deleteIcon != null && isNearPoint(deletePoint, deleteIcon.getIntrinsicWidth() / 2, downX, downY)) {
                    // 删除当前view
                    onDeleteListener.onDelete(viewId);
                } else if (rotateIcon != null && showIcons && isNearPoint(rotatePoint, rotateIcon.getIntrinsicWidth() / 2, downX, downY)) { //点击旋转
                    // Returning true keeps the gesture, and the following moves rotate and scale
                    // instead of dragging.
                    rotating = true;
                    return true;
                } else {
                    // A press away from the icons hides the border; it is redrawn at once only
                    // when the press also missed the body.
                    if (showIcons) {
                        showBorder = false;
                        if (!selectedView) { //当没有选择view时，回到初始界面
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                setFocusable(false);
                // Refreshes the scaled size after a possible rescale, so the next hit test matches
                // the new size.
                scaledWidth = (int) (width * scale);
                scaledHeight = (int) (height * scale);
                rotating = false;
                //判断是否为点击事件
                if (!moved) {
                    showBorder = true;
                    invalidate();
                }
                //View重置
                getViewResetCallback().onViewReset(viewId);
                break;
            case MotionEvent.ACTION_MOVE:
                showBorder = true;
                float moveX = event.getX();
                float moveY = event.getY();
                float dx = moveX - downX;
                float dy = moveY - downY;
                // A drag moves the position by the step delta; a rotate drag instead sets absolute
                // rotation and scale from the finger position.
                if (!rotating) {
                    posX += dx;
                    posY += dy;
                } else {  //当为旋转操作
                    updateRotation(event);
                    updateScale(event);
                }
                invalidate();
                downX = moveX;
                downY = moveY;
                // The 0.3 px threshold keeps sensor jitter from turning a tap into a move.
                if (Math.abs(dx) > 0.3 || Math.abs(dy) > 0.3) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                rotating = false;
                showBorder = false;
                invalidate();
                break;
        }

        // Double taps are tracked only for text stickers.
        if (stickerType == (StickerType.TEXT_MODE_EMOJI)) {
            //当表情模式下
        } else {
            //监听双击事件
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // On a double tap the listener gets the current text, and the method returns
                // super.onTouchEvent instead of selectedView. lastDownEvent is not replaced in
                // this case.
                if (lastUpEvent != null && lastDownEvent != null && isDoubleTap(lastDownEvent, lastUpEvent, event)) {
                    onDoubleClickListener.onDoubleClick(viewId, text);
                    return super.onTouchEvent(event);
                } else {
                    lastDownEvent = MotionEvent.obtain(event);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                lastUpEvent = MotionEvent.obtain(event);
            }
        }

        return selectedView;
    }

    /**
     * A second press counts as a double tap when it comes at most 200 ms after the first release
     * and less than 100 px from it. For example, a 60 px and 70 px offset gives 3600 + 4900 = 8500
     * < 10000.
     */
    private boolean isDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {

        int MAX_DURATION = 200;

        int MAX_DISTANCE = 100;

        //Second tap down time - first tap up time < MAX_DURATION
        boolean closeInTime = (secondDown.getEventTime() - firstUp.getEventTime()) <= MAX_DURATION;

        //How much the coordinates have changed from the first tap
        int deltaX = (int) firstUp.getX() - (int) secondDown.getX();
        int deltaY = (int) firstUp.getY() - (int) secondDown.getY();

        //If the first tap and the second down is within the MAX_DISTANCE
        boolean closeInSpace = deltaX * deltaX + deltaY * deltaY < MAX_DISTANCE * MAX_DISTANCE;

        return closeInTime && closeInSpace;

    }

    //  放大/缩小图标
    private void updateScale(MotionEvent event) {
        //Controlled point of rotation
        if (emoji) {
            // pivot sits one sticker size beyond the center (centerX, centerY), so diag equals the
            // sticker's diagonal; scale becomes twice the finger-to-center distance over that
            // diagonal.
            pivotX = width * 2 + posX + widthDiff;
            pivotY = height * 2 + posY + heightDiff;
        } else {
            if (bitmap != null) {
                pivotX = width * 2 + posX;
                pivotY = height * 2 + posY;
            } else {
                pivotX = width * 2 + posX + offsetX;
                pivotY = height * 2 + posY + offsetY;
            }
        }
        // With a 100 × 100 sticker, diag is about 141.4, so a finger 70.7 px from the centre (the
        // unscaled corner) gives scale 1, and 141.4 px gives scale 2. A finger on the centre gives
        // 0.
        float moveX = event.getX();
        float moveY = event.getY();
        float centerX;
        float centerY;
        if (emoji) {
            centerX = posX + width + widthDiff;
            centerY = posY + height + heightDiff;
        } else {
            if (bitmap != null) {
                centerX = posX + width;
                centerY = posY + height;
            } else {
                centerX = posX + width + offsetX;
                centerY = posY + height + offsetY;
            }
        }
        final float diag = distance(pivotX, pivotY, centerX, centerY);
        final float dist = distance(moveX, moveY, centerX, centerY);
        scale = dist / diag * 2.0f;
    }

    /**
     * Plain Euclidean distance between two points.
     */
    private float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    // 判断触点是否在旋转后的贴纸区域内
    private boolean isPointInSticker(float posX, float posY, float rotation, int width, int height, float x, float y) {
        // The corners come back in screen space around the centre (posX + this.width, posY +
        // this.height), so a rotated sticker is hit-tested by its actual rotated outline.
        PointF[] tmp = computeCorners(posX, posY, rotation, width, height);
        PointF location = new PointF();
        location.set(x, y);
        return isPointInPolygon(location, tmp);
    }

    //  控制模块
    private void updateRotation(MotionEvent event) {//旋转角度
        // The centre used here matches the one used by updateScale for each mode. The result
        // replaces rotation outright rather than adding to it.
        if (emoji) {
            touchAngle = calculateAngle(new Point((int) event.getX(), (int) event.getY()),
                    new Point((int) (posX + widthDiff + width), (int) (posY + height + heightDiff)));
        } else {
            if (bitmap != null) {
                touchAngle = calculateAngle(new Point((int) event.getX(), (int) event.getY()),
                        new Point((int) (posX + width), (int) (posY + height)));
            } else {
                touchAngle = calculateAngle(new Point((int) event.getX(), (int) event.getY()),
                        new Point((int) (posX + offsetX + width), (int) (posY + height + offsetY)));
            }
        }
        rotation = touchAngle;
    }

    /**
     * 计算bitmap边界线的关键方法，touchAngle中0度方向为 俯视觉中竖直向下，按顺时针增加
     *
     * @param p1 旋转/放大/删除图标的中点
     * @param p2 视图中点
     */
    public float calculateAngle(Point p1, Point p2) {
        // Returned unchanged when the finger is exactly on the centre: length is then 0, asin
        // gives NaN, and the angle stays 0.
        float angle = 0;
        float xDiff = (float) p1.x - (float) p2.x;
        float yDiff = (float) p1.y - (float) p2.y;
        double length = Math.sqrt(xDiff * xDiff + yDiff * yDiff);
        // asin of xDiff / length gives the finger's angle from the vertical through the centre, in
        // the range -90 to 90 degrees.
        float touchAngle = (float) (Math.asin(xDiff / length) * 180 / Math.PI);

        if (!angleInitialized) {
            baseAngle = touchAngle - 3;
            angleInitialized = true;
        }
        if (!Float.isNaN(touchAngle)) {
            /**
             * 违背直觉的比较：
             *       由于view可以为当前bitmap的格式 也可以绘制一个边沿矩形框 而整个view处于Fragment的相对位置是固定的
             *       故造成情况：当view为长方形时图像旋转一周会出现四个相同的锐角或钝角，而正方形则只有两个相同角
             */
            if (width != height) {
                // Screen y grows downward, so yDiff <= 0 means the finger is above the centre.
                // Points on an axis match the first branch listed.
                if (xDiff >= 0 && yDiff <= 0) {
                    angle = baseAngle - 180 + touchAngle;
                } else if (xDiff <= 0 && yDiff <= 0) {
                    angle = baseAngle - 180 + touchAngle;
                } else if (xDiff <= 0 && yDiff >= 0) {
                    angle = baseAngle - touchAngle;
                } else if (xDiff >= 0 && yDiff >= 0) {
                    angle = baseAngle - touchAngle;
                }
            } else {
                // Square case: a finger below-right at 45 degrees (xDiff = yDiff) gives t = 45 and
                // angle 45 - 45 = 0. The rotate icon sits at that corner when rotation is 0.
                if (xDiff >= 0 && yDiff <= 0) {
                    angle = -135 + touchAngle;
                } else if (xDiff <= 0 && yDiff <= 0) {
                    angle = -135 + touchAngle;
                } else if (xDiff <= 0 && yDiff >= 0) {
                    angle = 45 - touchAngle;
                } else if (xDiff >= 0 && yDiff >= 0) {
                    angle = 45 - touchAngle;
                }
            }
        }
        return angle;
    }

    /**
     * 判断手势是否在控件上
     *
     * @param dstPoint, int dstRadius, float x, float y
     * @return true if x,y in circular area of point dstPoint with radius dstRadius
     */
    private boolean isNearPoint(PointF dstPoint, int dstRadius, float x, float y) { // 点击点与之前点的位置距离是否小于一定范围，旋转图标范围内 比较
        // A null point never matches; the 5 px slack makes small icons easier to hit.
        boolean near = dstPoint != null && Math.sqrt((x - dstPoint.x) * (x -
                dstPoint.x) + (y - dstPoint.y) * (y - dstPoint.y)) <= dstRadius + 5;
        return near;
    }

    /**
     * Ray casting to the right. Horizontal edges are skipped, and each edge spans the half-open
     * range [min y, max y), so a shared vertex is counted once. For corners (0,0), (10,0),
     * (10,10), (0,10) and the point (5,5), only the edge at x = 10 lies to the right, giving 1
     * crossing, so the point is inside.
     */
    private boolean isPointInPolygon(PointF location, PointF[] tmp) {
        int intersectCount = 0;
        for (int j = 0; j < tmp.length; j++) {
            PointF startP = tmp[j];
            PointF endP = tmp[(j + 1) % tmp.length];
            if (startP.y == endP.y) {
                continue;
            }
            if (location.y < Math.min(startP.y, endP.y)) {
                continue;
            }
            if (location.y >= Math.max(startP.y, endP.y)) {
                continue;
            }
            double x = (double) (location.y - startP.y) * (double)
                    (endP.x - startP.x) / (double) (endP.y - startP.y) + startP.x;
            if (x > location.x) {
                intersectCount++;
            }
        }
        return (intersectCount % 2 == 1); // 单数偶数次相交判定
    }

    /**
     * 绘制bitmap边沿线，按照当前坐标画线
     */
    private void drawBorderAndIcons(Canvas canvas) {
        // The lines are drawn in the canvas space that onDraw has already scaled and rotated, so
        // the box follows the sticker. The corners come from computeCorners in screen space for
        // touch handling.
        PointF[] tmp;
        if (emoji) {
            tmp = computeCorners(posX + widthDiff, posY + heightDiff, rotation, scaledWidth, scaledHeight);
            //绘制上面直线
            canvas.drawLine(0.0f, 0.0f, width, 0.0f, borderPaint);
            //绘制右直线
            canvas.drawLine(width, 0, width, height, borderPaint);
            //绘制下直线
            canvas.drawLine(width, height, 0.0f, height, borderPaint);
            //绘制左直线
            canvas.drawLine(0.0f, height, 0.0f, 0.0f, borderPaint);
            computeIconPositions(tmp, rotation);
        } else {
            if (bitmap != null) {   //当为genric 类型时
                tmp = computeCorners(posX, posY, rotation, scaledWidth, scaledHeight);
                //绘制上面直线
                canvas.drawLine(0.0f, 0.0f, width, 0.0f, borderPaint);
                //绘制右直线
                canvas.drawLine(width, 0, width, height, borderPaint);
                //绘制下直线
                canvas.drawLine(width, height, 0.0f, height, borderPaint);
                //绘制左直线
                canvas.drawLine(0.0f, height, 0.0f, 0.0f, borderPaint);
                // 计算控制点坐标，保存
                computeIconPositions(tmp, rotation);
            } else { // 当绘制Text 边界时
                tmp = computeCorners(posX + offsetX, posY + offsetY, rotation, scaledWidth, scaledHeight);
                // Text gets a box 5 px wider on each side and 2 px taller, in unscaled canvas
                // units.
                int margin = 2;
                //绘制上面直线
                canvas.drawLine(-5, -margin, width + 5, -margin, borderPaint);
                //绘制右直线
                canvas.drawLine(width + 5, -margin, width + 5, height + margin, borderPaint);
                //绘制下直线
                canvas.drawLine(width + 5, height + margin, -5, height + margin, borderPaint);
                //绘制左直线
                canvas.drawLine(-5, height + margin, -5, -margin, borderPaint);
                //计算控制点坐标，保存
                computeIconPositions(tmp, rotation);
            }
        }
        //绘制编辑图标
        if (editIcon != null) {
            // Each icon is translated so its centre sits on its box corner, then shrunk by 1 /
            // scale about that corner so it keeps a constant size on screen.
            Matrix editMatrix = new Matrix();
            // For text, the pre-shrink 5 * scale and 2 * scale become 5 and 2 after the 1 / scale
            // shrink, placing the icon centre on the margin box corner at (-5, height + 2).
            if (bitmap == null && !emoji) {
                //缩放图标后调整位置
                editMatrix.postTranslate(-editIcon.getIntrinsicWidth() / 2
                                - 5 * scale,
                        height - editIcon.getIntrinsicHeight() / 2 + 2 * scale);
            } else {//当为emoji时刻度为textView
                editMatrix.postTranslate(-editIcon.getIntrinsicWidth() / 2, height
                        - editIcon.getIntrinsicHeight() / 2);
            }
            editMatrix.postScale(1 / scale, 1 / scale, 0, height);
            canvas.drawBitmap(drawableToBitmap(editIcon), editMatrix, new Paint());
        }
        //绘制图片删除
        Matrix deleteMatrix = new Matrix();
        // deleteIcon and rotateIcon are used without null checks, so both must be set before the
        // border is drawn.
        if (bitmap == null && !emoji) {
            //缩放图标后调整位置
            deleteMatrix.postTranslate(-deleteIcon.getIntrinsicWidth() / 2
                            - 5 * scale,
                    -deleteIcon.getIntrinsicHeight() / 2 - 2 * scale);
        } else {//当为emoji时刻度为textView
            deleteMatrix.postTranslate(-deleteIcon.getIntrinsicWidth() / 2, -
                    deleteIcon.getIntrinsicHeight() / 2);
        }
        deleteMatrix.postScale(1 / scale, 1 / scale, 0, 0);
        canvas.drawBitmap(drawableToBitmap(deleteIcon), deleteMatrix, new Paint());
        //绘制放大/缩小图标
        Matrix rotateMatrix = new Matrix();
        if (bitmap == null && !emoji) {
            //缩放图标后调整位置
            rotateMatrix.postTranslate(width
                            - rotateIcon.getIntrinsicWidth() / 2 + 5 * scale,
                    height - rotateIcon.getIntrinsicHeight() / 2 + 2 * scale);
        } else {//当为emoji时刻度为textView
            rotateMatrix.postTranslate(width
                    - rotateIcon.getIntrinsicWidth() / 2, height
                    - rotateIcon.getIntrinsicHeight() / 2);
        }
        //调整缩放率，使在画布上固定大小
        rotateMatrix.postScale(1 / scale, 1 / scale, width, height);
        canvas.drawBitmap(drawableToBitmap(rotateIcon), rotateMatrix, new Paint());
    }


    //计算控制图标的坐标
    private void computeIconPositions(PointF[] tmp, float rotation) {
        // sideY is the length of the edge between corners 2 and 3.
        double sideY = Math.sqrt((Math.abs(tmp[2].x - tmp[3].x))
                * (Math.abs(tmp[2].x - tmp[3].x)) + (Math.abs(tmp[2].y
                - tmp[3].y)) * (Math.abs(tmp[2].y - tmp[3].y)));
        // 指向下边中点的向量的坐标
        PointF xy = new PointF();
        float tranX = new BigDecimal((sideY / 2) * Math.sin(rotation * Math.PI /
                180)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        float tranY = new BigDecimal((sideY / 2) * Math.cos(rotation * Math.PI /
                180)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        // From computeCorners at rotation 0, tmp[1] is bottom-right, tmp[2] bottom-left and tmp[3]
        // top-left, matching where the rotate, edit and delete icons are drawn.
        xy.set(tmp[2].x + tranX, tmp[2].y - tranY);
        if (editIcon != null) {
            if (editPoint == null) {
                editPoint = new PointF();
            }
            editPoint.x = tmp[2].x;
            editPoint.y = tmp[2].y;
        }
        PointF wh = new PointF();
        wh.set(tmp[1].x + tranX, tmp[1].y - tranY);
        if (deletePoint == null) {
            deletePoint = new PointF();
        }
        deletePoint.x = tmp[3].x;
        deletePoint.y = tmp[3].y;
        if (rotateIcon != null) {
            rotatePoint = new PointF();
        }
        rotatePoint.x = tmp[1].x;
        rotatePoint.y = tmp[1].y;
    }

    // 坐标旋转
    private PointF[] computeCorners(float posX, float posY, float rotation,
                                    int width, int height) { // 计算　旋转/删除/缩放/边线　坐标
        // Works in degrees. Example for a 200 × 100 bitmap with scale 1: diagAngle = atan(0.5) =
        // 26.57, radius = 111.80 + 5 = 116.80, cos1 = 104.47 and sin1 = -52.24. f[0] is therefore
        // the centre plus (104.47, -52.24), just outside the top-right corner at (100, -50).
        rotation = rotation % 360;
        double diagAngle = Math.abs(Math.atan(Float.valueOf(height).floatValue()
                / Float.valueOf(width).floatValue())
                * 180 / Math.PI);
        // 角度的单位为可以乘以圆周率除以180，一个完整的圆是360度
        //点到中点的距离
        if (emoji) {
            // Integer arithmetic: (width / 2 * width) / 2 is about width squared over 4. The
            // margin is 2 * scale for emoji and 5 * scale otherwise, including bitmap stickers.
            radius = Math.sqrt(width / 2 * width / 2 + height / 2 * height / 2) + 2 * scale;
        } else {
            radius = Math.sqrt(width / 2 * width / 2 + height / 2 * height / 2) + 5 * scale;
        }
        if (radius == 0) {
            radius = 1;
        }
        // Each value is rounded half-up to 4 decimals.
        double cos1 = new BigDecimal(radius * Math.cos(Math.PI * (rotation - diagAngle) / 180))
                .setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
        double cos2 = new BigDecimal(radius * Math.cos(Math.PI * (rotation + diagAngle) / 180))
                .setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
        double sin1 = new BigDecimal(radius * Math.sin(Math.PI * (rotation - diagAngle) / 180))
                .setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
        double sin2 = new BigDecimal(radius * Math.sin(Math.PI * (diagAngle + rotation) / 180))
                .setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
        PointF[] f = new PointF[4];
        PointF f1 = new PointF();
        // The centre uses the unscaled this.width and this.height because onDraw places the
        // content centre at pos + size. Text mode shifts the corners toward its wider margin box.
        if (emoji || bitmap != null) {
            f1.set((float) (posX + this.width + cos1), (float) (posY + this.height + sin1));
        } else {
            f1.set((float) (posX + this.width + cos1 - 5 * scale),
                    (float) (posY + this.height + sin1 - 2 * scale));
        }
        f[0] = f1;
        PointF f2 = new PointF();
        if (emoji || bitmap != null) {
            f2.set((float) (posX + this.width + cos2), (float) (posY + this.height + sin2));
        } else {
            f2.set((float) (posX + this.width + cos2 + 5 * scale / 2),
                    (float) (posY + this.height + sin2 + 2 * scale));
        }
        f[1] = f2;
        PointF f3 = new PointF();
        if (emoji || bitmap != null) {
            f3.set((float) (posX + this.width - cos1), (float) (posY + this.height - sin1));
        } else {
            f3.set((float) (posX + this.width - cos1 + 5 * scale),
                    (float) (posY + this.height - sin1 + 2 * scale));
        }
        f[2] = f3;
        PointF f4 = new PointF();
        if (emoji || bitmap != null) {
            f4.set((float) (posX + this.width - cos2), (float) (posY + this.height - sin2));
        } else {
            f4.set((float) (posX + this.width - cos2 - 5 * scale),
                    (float) (posY + this.height - sin2 - 2 * scale));
        }
        f[3] = f4;
        return f;
    }

    /**
     * Height comes from font metrics (descent minus a negative ascent); width is the single-line
     * advance of the new text. The view is not invalidated here.
     */
    public void setTVtext(String text) {//重设TVtext
        //得到当前TVText的尺寸
        Rect textRect = new Rect();
        if (text.length() == 0) {
            textPaint.getTextBounds("A", 0, 1, textRect);
        } else {
            //得到当前Text的尺寸
            textPaint.getTextBounds(text + "\\r\\n", 0, text.length(), textRect);
        }
        this.text = text;
        //得到字体设置
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        height = fm.descent - fm.ascent;
        width = measureTextWidth(this.text, textPaint, getWidth() - dpToPx(context, 10));
        scaledWidth = (int) (width * scale);
        scaledHeight = (int) (height * scale);
        // Clearing angleInitialized makes the next rotation drag capture a fresh baseAngle for the
        // new size.
        angleInitialized = false;
    }

    /**
     * The typeface is stored even when the paint is null, but size is only recomputed when both
     * are present.
     */
    public void setTVTypeFace(Typeface typeFace) {//重设字体
        typeface = typeFace;
        if (textPaint != null && typeFace != null) {
            textPaint.setTypeface(typeFace);
            //得到字体设置
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            height = fm.descent - fm.ascent;
            width = measureTextWidth(this.text, textPaint, getWidth() - dpToPx(context, 10));
            scaledWidth = (int) (width * scale);
            scaledHeight = (int) (height * scale);
        }
    }

    public void setTVColor(String color) {//重设字体颜色
        tvColor = color;
        if (textPaint != null && color != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            textPaint.setColor(Color.parseColor(color));
        }
    }

    /*
     * 编辑模式下不绘制边沿线和控制图标
     * */
    public void setEditionMode(boolean editionMode) {
        // Takes effect on the next onDraw; no redraw is requested here.
        this.editionMode = editionMode;
    }

    /*
     * 保存后才能点击编辑图标
     * */
    public void setViewSave() {
        viewSaved = true;
    }

    //计算一组文字的Widht
    private float measureTextWidth(String text, Paint paint, float containerWidth) {
        return textPaint.measureText(text);
    }

    public void setTVColorIndex(int index) {
        tvColorIndex = index;
    }

    public void setTVTypeIndex(int index) {
        tvTypeIndex = index;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25 + 0.5, so 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTVCategoryIndex(int index) {
        tvCategoryIndex = index;
    }

    //是否为表情
    public void setEmoji(boolean emoji) {
        // Also sets stickerType, which decides double-tap tracking and the edit action reported.
        this.emoji = emoji;
        stickerType = emoji ? StickerType.TEXT_MODE_EMOJI : StickerType.TEXT_MODE_TEXT;
    }

    public String getViewId() {
        return viewId;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnEditClickListener(EditClickListener onEditClickListener) {
        this.onEditClickListener = onEditClickListener;
    }

    public EditClickListener getOnEditClickListener() {
        return onEditClickListener;
    }

    public void setOnDeleteListener(DeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public void setOnDoublieClickListener(DoubleClickListener onDoubleClickListener) {
        this.onDoubleClickListener = onDoubleClickListener;
    }

    /**
     * Called on a double tap of a text sticker, with the view id and its current text.
     */
    public interface DoubleClickListener {
        void onDoubleClick(String viewId, String currentText);
    }

    /**
     * Called when the delete icon is pressed while icons are visible; the view does not remove
     * itself.
     */
    public interface DeleteListener {
        void onDelete(String viewId);
    }

    /**
     * Receives TEXT_ACTION_EDIT or EMOJI_ACTION_EDIT, and only after setViewSave.
     */
    public interface EditClickListener {
        void onEditClick(StickerType actionType, String id);
    }

    public ViewResetListener getViewResetCallback() {
        return viewResetCallback;
    }

    public void setViewResetCallback(ViewResetListener viewResetCallback) {
        this.viewResetCallback = viewResetCallback;
    }

    public String getCurrentInEditViewId() {
        return currentInEditViewId;
    }

    public void setCurrentInEditViewId(String currentInEditViewId) {
        this.currentInEditViewId = currentInEditViewId;
    }

    /**
     * Called at the end of every touch gesture, on ACTION_UP.
     */
    public interface ViewResetListener {
        void onViewReset(String viewId);
    }

    //加载默认表情
    public Bitmap loadBitmap(Context context, int resID) {
        // decodeStream returns null if the data cannot be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 keeps the alpha, so transparent parts of a sticker stay transparent.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeStream(
                context.getResources().openRawResource(resID), null, options);
    }

    /**
     * Renders the drawable at its intrinsic size. Opaque drawables use RGB_565, which takes half
     * the memory of ARGB_8888. createBitmap throws if either intrinsic size is not positive.
     */
    public Bitmap drawableToBitmap(Drawable drawable) { // drawable 转换成 bitmap
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap
                .createBitmap(
                        width,
                        height,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The TEXT_MODE values describe the kind of sticker; the ACTION_EDIT values are reported to
     * EditClickListener.
     */
    public enum StickerType {
        TEXT_ACTION_EDIT,
        EMOJI_ACTION_EDIT,
        TEXT_MODE_TEXT,
        TEXT_MODE_EMOJI
    }

}
