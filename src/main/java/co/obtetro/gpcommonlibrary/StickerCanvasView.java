/*
 * Android view that keeps image, plain-text and typeface-text stickers in an integer-keyed
 * LinkedHashMap whose iteration order is the drawing order, so later entries paint over earlier
 * ones. The add methods build a sticker with the current handle drawable ids and tool paint color,
 * give it the next key and make it current. Most setters then change the sticker under
 * currentItemKey and call invalidate. onTouchEvent hit-tests from the top entry down and picks a
 * mode on ACTION_DOWN (edit, delete, zoom or move). It applies finger deltas on ACTION_MOVE and
 * resets the mode on ACTION_UP or ACTION_CANCEL. Removals go through renumberBank so keys stay
 * 1..size, which bringCurrentToFront relies on.
 */
package co.obtetro.gpcommonlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.text.overlay.R;

import java.util.LinkedHashMap;

/**
 * Touch state is carried across events in actionMode, lastX/lastY and moved, so a gesture's
 * ACTION_DOWN has to come before its MOVE and UP events for the deltas and modes to make sense.
 */
public class StickerCanvasView extends View {

    /**
     * Sticker whose controls are shown and that gestures act on; it is null after a delete, and
     * setAlpha, setAlign, setIsEmoji, getIsEmoji and getIsDrawHelpTool require it to be non-null.
     */
    private StickerItem currentItem;
    /**
     * Key of the sticker that the bank-based setters edit; 0 means none, since keys start at 1. It
     * can differ from currentItem, for example after a scale-handle touch, which sets only
     * currentItem.
     */
    private int currentItemKey;
    /**
     * Last key handed out; renumberBank sets it to the bank size, so the next add uses size + 1
     * and keys stay contiguous.
     */
    private int stickerCount;
    /**
     * Chosen on ACTION_DOWN and cleared to MODE_NONE on up or cancel. MODE_MOVE means a sticker
     * body was touched; it becomes MODE_DRAG once a single move step exceeds 10 pixels.
     */
    private int actionMode;
    private static int MODE_NONE = 0;
    private static int MODE_DRAG = 1;
    private static int MODE_DELETE = 2;
    private static int MODE_ZOOM = 3;
    private static int MODE_EDIT = 4;
    private static int MODE_MOVE = 5;
    /**
     * Only stored and returned by its accessors; touch handling does not read it.
     */
    private int touchPointOffsetY;
    /**
     * Copies kept for the double-tap check on the placeholder text sticker; lastUpEvent is
     * recorded on every up or cancel while a sticker is current.
     */
    private MotionEvent lastDownEvent, lastUpEvent;
    /**
     * When true, touching a sticker body notifies that sticker's change listener.
     */
    private boolean editMode;
    /**
     * Previous touch position; each move step uses the difference to it, so it is updated after
     * every processed move.
     */
    private float lastX, lastY;
    /**
     * These three caches are filled by the getters from the current text sticker and returned as
     * they are when there is none.
     */
    private Typeface tvTypeface;
    private int tvTypeIndex;
    private int tvCategoryIndex;
    private boolean isHideHelpToolRect;
    /**
     * Handle drawable resource ids passed to each new sticker; -1 when the styled attribute is
     * absent, 0 when no attributes were read.
     */
    private int deleteDrawableId;
    private int editDrawableId;
    private int controlDrawableId;

    /**
     * 是否隐藏控制框
     */
    private boolean isHideAllHelpTool = false;
    /**
     * 是否有移动动作发生
     */
    private boolean moved=false;
    private OnDeleteListener onDeleteListener;
    private OnBlankClickListener blankClickListener;
    private DisplayMetrics displayMetrics;  //used to get the width of the screen
    private int screenWidth;
    /**
     * When false, gestures do not turn the controls of the touched sticker back on;
     * setIsHideHelpToolRect switches it.
     */
    private boolean helpToolEnabled=true;

    /**
     * Passed by value to each new sticker, so changing it affects only stickers added afterwards.
     */
    private int toolPaintColor;

    /**
     * Keys run from 1 upward; insertion order is the drawing order, and hit-testing walks it
     * backwards. Putting a value under an existing key keeps that key's position, which
     * bringCurrentToFront uses.
     */
    private LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<Integer, StickerItem>();

    public StickerCanvasView(Context context) {
        super(context);
        init(context);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the three handle drawables from the stickerView styleable; recycle returns the
        // TypedArray to its pool, so it must come after the reads.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.stickerView);
        deleteDrawableId = ta.getResourceId(R.styleable.stickerView_delete_drawable, -1);
        editDrawableId = ta.getResourceId(R.styleable.stickerView_edit_drawable, -1);
        controlDrawableId = ta.getResourceId(R.styleable.stickerView_control_drawable, -1);
        ta.recycle();
        init(context);
    }

    /**
     * Reads no styled attributes, so the drawable ids stay 0 until setDrawableIcon is called.
     */
    public StickerCanvasView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Takes the screen width once from the default display and starts with no gesture mode.
     */
    private void init(Context context) {
        displayMetrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        actionMode = MODE_NONE;

    }

    /**
     * The new sticker takes over the controls: the previous current item is hidden and the new one
     * shown. For example, with stickerCount 3 the new entry gets key 4, which also becomes
     * currentItemKey.
     */
    public void addBitmapSticker(Bitmap bitmap) {
        StickerItem item = new StickerItem(getContext(),deleteDrawableId,editDrawableId,controlDrawableId,toolPaintColor);
        item.setType(StickerItem.StickerType.STICKER_PNG);
        item.setBitmap(bitmap, this);
        if(currentItem!=null)currentItem.visible=false;
        currentItem = item;
        currentItemKey = ++stickerCount;
        currentItem.visible=true;
        bank.put(currentItemKey, item);
        invalidate();
    }

    /**
     * Same flow as addBitmapSticker, but the sticker lays out text in the default font with the
     * given alignment.
     */
    public void addTextSticker(String text, int align) {
        StickerItem item = new StickerItem(getContext(),deleteDrawableId,editDrawableId,controlDrawableId,toolPaintColor);
        item.setType(StickerItem.StickerType.STICKER_TEXT);
        item.setTextWithDefaultFont(text, align, this);
        if(currentItem!=null)currentItem.visible=false;
        currentItem = item;
        currentItemKey = ++stickerCount;
        currentItem.visible=true;
        bank.put(currentItemKey, item);
        invalidate();
    }

    /**
     * Gives the sticker a font-type background with color -1 before setting the text. currentItem
     * is reassigned before the visibility line, so the previously current sticker keeps its flag
     * here; onDraw clears it on the next pass.
     */
    public void addFontSticker(String text, int align,Typeface typeface) {
        StickerItem item = new StickerItem(getContext(),deleteDrawableId,editDrawableId,controlDrawableId,toolPaintColor);
        StickerItemBgAttribute atr=new StickerItemBgAttribute();
        atr.setColor(-1);
        atr.setType(StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT);
        item.setBgAttribute(atr);
        item.setType(StickerItem.StickerType.STICKER_TTF);
        item.setTextWithTypeface(text, align,typeface, this);
        currentItem = item;
        if(currentItem!=null)currentItem.visible=false;
        currentItem.visible=true;
        currentItemKey = ++stickerCount;
        bank.put(currentItemKey, item);
        invalidate();
    }

    /**
     * Draws in bank order, so the last entry ends up on top. While a sticker is current, every
     * other sticker has visible cleared before drawing, which limits controls to one sticker; with
     * none current, flags are left as they are.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Integer index : bank.keySet()) {
            StickerItem item = bank.get(index);
            if (currentItem != null&&item != currentItem&&item!=null) {
                if (item != null) {
                    item.visible = false;
                    item.draw(canvas);
                }
            } else {
                if (item != null) {
                    item.draw(canvas);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    /**
     * Returns whether the event was consumed; up and cancel always return false, and other actions
     * return the result of super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // key of the sticker whose delete handle was touched, -1 if none
                int deleteKey = -1;
                // Copies the keys so the loop can walk from the last, topmost sticker down; the
                // first sticker whose handle or body matches ends the loop with break.
                Object[] keys = bank.keySet().toArray();
                for (int i = keys.length - 1; i >= 0; i--) {
                    Integer index = (Integer) keys[i];
                    StickerItem item = bank.get(index);
                    if (item != null) {
                        // A frame hit selects a sticker without stopping the loop, so when no
                        // handle or body matches, the lowest sticker whose frame holds the point
                        // ends up current.
                        if (item.frameRect.contains(x, y)) {
                            currentItem = item;
                        }
                        // Only the placeholder text sticker, whose text equals edit_double_tip,
                        // takes double taps; a second tap opens its editor and returns true at
                        // once, otherwise this down is remembered.
                        if (item.getType() == StickerItem.StickerType.STICKER_TEXT && item.getText().equals(getResources().getString(R.string.edit_double_tip))) {
                            if (lastUpEvent != null && lastDownEvent != null && isDoubleTap(lastDownEvent, lastUpEvent, event)) {
                                currentItemKey = index;
                                currentItem = item;
                                currentItem.editListener.onStickerEdited(
                                                currentItem.getType(),
                                                bank.get(currentItemKey).getText());
                                return true;
                            } else {
                                lastDownEvent = MotionEvent.obtain(event);
                            }
                        }
                        // Edit and delete handles respond only while the sticker's controls are
                        // shown; the scale handle and body respond regardless.
                        if (item.editHandleRotated != null&&item.editHandleRotated.contains(x,y)&&item.visible) {
                            currentItemKey =index;
                            actionMode = MODE_EDIT;
                            currentItem = item;
                            break;
                        }else if(item.deleteHandleRotated != null&&item.deleteHandleRotated.contains(x,y)&&item.visible){
                            deleteKey = index;
                            actionMode = MODE_DELETE;
                            currentItem = item;
                            break;
                        } else if (item.scaleHandleRotated != null&&item.scaleHandleRotated.contains(x, y)) {
                            currentItem = item;
                            if(helpToolEnabled)currentItem.visible=true;
                            actionMode = MODE_ZOOM;
                            lastX = x;
                            lastY = y;
                            handled = true;
                            break;
                        } else if (item.containsPoint(x, y)) {
                            currentItemKey=index;
                            currentItem = item;
                            actionMode = MODE_MOVE;
                            lastX = x;
                            lastY = y;
                            if(editMode&&currentItem.changeListener!=null){
                                getCurrentItem().changeListener.onStickerChanged(getCurrentItem().getType(), bank.get(currentItemKey).getText());
                            }
                            bringCurrentToFront();
                            handled = true;
                            break;
                        }
                    }
                }

                // Keys start at 1, so deleteKey stays -1 when no delete handle was hit. The delete
                // listener is called unconditionally, so it has to be set with setOnDeleteListener
                // before a delete handle can be tapped.
                if (deleteKey > 0 && actionMode == MODE_DELETE) {
                    Integer index = deleteKey;
                    if (currentItem != null&&currentItem.deleteHandleRotated.contains(x, y)) {
                        bank.remove(index);
                        onDeleteListener.onDelete();
                        // The later keys move down, so the next added sticker takes a new key.
                        renumberBank();
                        currentItem = null;
                        actionMode = MODE_NONE;
                        isHideAllHelpTool = true;
                        invalidate();
                        handled = true;
                    }
                } else if (currentItemKey > 0 && actionMode == MODE_EDIT) {
                    if (currentItem != null&&currentItem.editHandleRotated!=null&&currentItem.editHandleRotated.contains(x, y)) {
                        if (getCurrentItem().getType() == StickerItem.StickerType.STICKER_PNG)
                            return true;
                        currentItem.editListener.onStickerEdited(
                                currentItem.getType(),
                                bank.get(currentItemKey).getText());
                        handled = true;
                    }
                } else if (currentItem != null && actionMode == MODE_NONE) {
                    currentItem.visible = false;
                    isHideAllHelpTool = true;
                    blankClickListener.onBlankClick();
                    invalidate();
                    handled = true;
                }
                break;


            case MotionEvent.ACTION_MOVE:
                // Zoom passes the raw finger delta since the last move to the sticker, which turns
                // it into scale and rotation.
                if (actionMode == MODE_ZOOM) {
                    float newX = x;
                    float newY = y;
                    float dx = newX - lastX;
                    float dy = newY - lastY;
                    if (currentItem != null) {
                        currentItem.scaleAndRotate(dx, dy);
                        invalidate();
                    }
                    lastX = newX;
                    lastY = newY;
                    handled = true;
                } else if (actionMode == MODE_DRAG || actionMode==MODE_MOVE) {
                    if (!currentItem.visible)if(helpToolEnabled)currentItem.visible = true;
                    float newX = x;
                    float newY = y;
                    float dx = newX - lastX;
                    float dy = newY - lastY;
                    // The threshold applies per step because lastX and lastY advance each time: a
                    // step from x 100 to 112 gives dx 12 and switches to drag, while a run of
                    // 5-pixel steps keeps MODE_MOVE.
                    if(Math.abs(dx)>10||Math.abs(dy)>10) {
                        actionMode = MODE_DRAG;
                        moved=true;
                    }
                    if (currentItem != null) {
                        currentItem.moveBy(dx, dy);
                        invalidate();
                    }
                    lastX = newX;
                    lastY = newY;
                    handled = true;
                } else {
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentItem != null) {
                    // Recorded only while a sticker is current, for the next double-tap check.
                    lastUpEvent = MotionEvent.obtain(event);
                    // MODE_MOVE here means the body was touched without any step over 10 pixels,
                    // so the gesture is treated as a tap that shows the controls.
                    if (actionMode == MODE_MOVE) {
                        if(!moved){
                            if(helpToolEnabled)currentItem.visible = true;
                            if (currentItem.hasText() && currentItem.getType() == StickerItem.StickerType.STICKER_TEXT) {
                            } else {
                                isHideAllHelpTool = false;
                            }
                            invalidate();
                        }
                    } else if (!currentItem.visible || !currentItem.hasText()) {
                        isHideAllHelpTool = false;
                    } else if ((!moved&&actionMode==MODE_EDIT)||(moved && currentItem.hasText() && currentItem.getType() == StickerItem.StickerType.STICKER_TEXT)) {
                    }else if (moved&&currentItem.hasText() && currentItem.getType() == StickerItem.StickerType.STICKER_TTF) {
                        isHideAllHelpTool = false;
                    }
                };
                // Clearing moved and the mode here keeps the next ACTION_DOWN from seeing state
                // left by this gesture.
                moved=false;
                actionMode = MODE_NONE;

                handled = false;
                break;
        }

        return handled;
    }
    /**
     * Acts on the sticker under currentItemKey, not currentItem; a null typeface or a sticker
     * without text is skipped, but the view still redraws.
     */
    public void setTextFontFamily(Typeface tf) {
        if (currentItemKey > 0) {
            StickerItem stickerItem = bank.get(currentItemKey);
            if (tf != null && stickerItem != null) {
                if (stickerItem.hasText()) {
                    stickerItem.setTypeface(tf);
                }
            }
                invalidate();
        }
    }

    /**
     * The index is handed to setMinHeight and read back by getTVTypeIndex.
     */
    public void setTVTypeIndex(int index){
        if (currentItemKey > 0) {
            StickerItem stickerItem = bank.get(currentItemKey);
            if (stickerItem != null) {
                if (stickerItem.hasText()) {
                    stickerItem.setMinHeight(index);
                }
            }

            invalidate();
        }
    }

    /**
     * Positions are truncated to int before subtracting. Example: a down 150 ms after the last up
     * and 60 by 70 pixels away gives 3600 + 4900 = 8500, under 10000, so it counts; a point 100
     * pixels or more away never does.
     */
    private boolean isDoubleTap(MotionEvent downEvent, MotionEvent lastUpEvent, MotionEvent currentEvent) {
        // Checks whether the current event follows the last up event closely enough,
        // in time and distance, to count as a double tap.
        final boolean isNoLongerThanTimeout =
                currentEvent.getEventTime() - lastUpEvent.getEventTime() <= 200L;
        if (isNoLongerThanTimeout) {
            final int deltaX = (int) lastUpEvent.getX() - (int) currentEvent.getX();
            final int deltaY = (int) lastUpEvent.getY() - (int) currentEvent.getY();
            return deltaX * deltaX + deltaY * deltaY < 10000;
        }
        return false;
    }

    /**
     * Iterates over a key array copy, so removing matching text stickers during the loop does not
     * disturb iteration; the keys are renumbered afterwards.
     */
    public void removeTextStickers(String text){
        for (Object obj : bank.keySet().toArray()) {
            int key=(int)obj;
            StickerItem stickerItem = bank.get(key);
            if(stickerItem!=null){
                if(stickerItem.getType()==StickerItem.StickerType.STICKER_TEXT) {
                    // Matching uses exact string equality, and only STICKER_TEXT stickers are
                    // removed.
                    if(stickerItem.getText().equals(text))getBank().remove(key);
                }
            }
        }
        renumberBank();
    }

    /**
     * After a removal, gives the stickers the keys 1..size again in drawing order, with
     * currentItemKey following its sticker (0 when that sticker was removed).
     */
    private void renumberBank() {
        // The current sticker is looked up before clear, since its key is gone afterwards.
        // Example: {1:A, 3:C} with currentItemKey 3 becomes {1:A, 2:C} with currentItemKey 2 and
        // stickerCount 2. If currentItemKey named a removed key, nothing matches and it stays 0.
        StickerItem keyed = bank.get(currentItemKey);
        Object[] items = bank.values().toArray();
        bank.clear();
        currentItemKey = 0;
        for (Object item : items) {
            bank.put(bank.size() + 1, (StickerItem) item);
            if (item == keyed) currentItemKey = bank.size();
        }
        stickerCount = bank.size();
    }

    /**
     * The index is handed to setMaxWidth and read back by getTVCategoryIndex.
     */
    public void setTVCategoryIndex(int index){
        if (currentItemKey > 0) {
            StickerItem stickerItem = bank.get(currentItemKey);
            if (stickerItem != null) {
                if (stickerItem.hasText()) {
                    stickerItem.setMaxWidth(index);
                }
            }

            invalidate();
        }
    }
    /**
     * Refreshes the cache from the current text sticker when there is one; otherwise returns the
     * last cached value, 0 at first.
     */
    public int getTVCategoryIndex(){
        if (currentItemKey > 0) {
            StickerItem stickerItem = bank.get(currentItemKey);
            if (stickerItem != null) {
                if (stickerItem.hasText()) {
                    tvCategoryIndex=stickerItem.getMaxWidth();
                }
            }
        }
        return tvCategoryIndex;
    }
    /**
     * Refreshes the cache from the current text sticker's getMinHeight when there is one;
     * otherwise returns the last cached value, 0 at first.
     */
    public int getTVTypeIndex(){
        if (currentItemKey > 0) {
            StickerItem stickerItem = bank.get(currentItemKey);
            if (stickerItem != null) {
                if (stickerItem.hasText()) {
                    tvTypeIndex=stickerItem.getMinHeight();
                }
            }
        }
        return tvTypeIndex;
    }

    /**
     * Refreshes the cached typeface from the current text sticker; with none it returns the last
     * cached value, null at first.
     */
    public Typeface getTVTypeFace(){
        if (currentItemKey > 0) {
            StickerItem stickerItem = bank.get(currentItemKey);
            if (stickerItem != null) {
                if (stickerItem.hasText()) {
                    tvTypeface = stickerItem.getTypeface();
                }
            }
        }
        return tvTypeface;
    }

    /**
     * Returns the live map, so callers that remove entries skip renumberBank, while
     * bringCurrentToFront expects keys 1..size.
     */
    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    /**
     * The shader bitmap is recycled before the color change, and only stickers with text are
     * changed.
     */
    public void setTextColor(int color) {
        if (currentItemKey > 0) {
            StickerItem stickerItem = bank.get(currentItemKey);
            if (stickerItem != null) {
                if (stickerItem.hasText()) {
                    stickerItem.recycleShaderBitmap();
                    stickerItem.setTextColor(color);
                }
            }
            invalidate();
        }
    }

    /**
     * For plain text stickers typeTT is ignored and the color always goes to the font background.
     * For TTF stickers a FONT type sets the color, and any other type sets the pattern color and
     * switches to pattern. PNG stickers stay unchanged.
     */
    public void setStickerItemBgAtr(int color, StickerItemBgAttribute.StickerItemBgAttributeType typeTT) {
        if (currentItemKey > 0) {
            StickerItem stickerItem = bank.get(currentItemKey);
            if (stickerItem != null) {
                if(stickerItem.getType()== StickerItem.StickerType.STICKER_TEXT){
                    stickerItem.getBgAttribute().setColor(color);
                    stickerItem.getBgAttribute().setType(StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT);
                }else if(stickerItem.getType()== StickerItem.StickerType.STICKER_TTF) {
                    if(typeTT== StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT){
                        stickerItem.getBgAttribute().setColor(color);
                        stickerItem.getBgAttribute().setType(StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT);
                    }else{
                        stickerItem.getBgAttribute().setPatternColor(color);
                        stickerItem.getBgAttribute().setType(StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_PATTERN);
                    }

                }
                invalidate();
            }
        }
    }
    /**
     * Only TTF stickers take a background alpha (0-255). Other types are left unchanged but still
     * redraw.
     */
    public void setStickerItemBgAtr(StickerItemBgAttribute.StickerItemBgAttributeType typeTT, int alpha) {
        if (currentItemKey > 0) {
            StickerItem stickerItem = bank.get(currentItemKey);
            if (stickerItem != null) {
                if(stickerItem.getType()== StickerItem.StickerType.STICKER_TTF){
                    // Both branches set the same alpha; typeTT only chooses which background type
                    // the sticker switches to.
                    if(typeTT== StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT){
                        stickerItem.getBgAttribute().setAlpha(alpha);
                        stickerItem.getBgAttribute().setType(StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT);
                    }else{
                        stickerItem.getBgAttribute().setAlpha(alpha);
                        stickerItem.getBgAttribute().setType(StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_PATTERN);
                    }
                }
                invalidate();
            }
        }
    }

    /**
     * A null or empty text removes the current sticker instead of updating it. currentItem keeps
     * pointing at the removed entry, while currentItemKey becomes 0.
     */
    public void updateTextSticker(String text, int align){
        // After a removal, later bank-based setters do nothing until a sticker is touched or added
        // again.
        if (currentItemKey > 0) {
            StickerItem stickerItem = bank.get(currentItemKey);
            if (text != null&& !"".equals(text)) {
                stickerItem.updateText(text, align);
            } else {
                bank.remove(currentItemKey);
                renumberBank();
            }
        }
        invalidate();
    }
    public void setIsHideAllHelpTool(boolean isHideAllHelpTool) {
            this.isHideAllHelpTool = isHideAllHelpTool;
        }

    /**
     * helpToolEnabled is switched only while a sticker is current; with none current, the flag
     * keeps its old value.
     */
    public void setIsHideHelpToolRect(boolean isHideHelpToolRect) {
        this.isHideHelpToolRect=isHideHelpToolRect;
        if(!isHideHelpToolRect) {
            if(currentItem!=null){currentItem.visible=true;helpToolEnabled=true;}
        } else if(currentItem!=null){currentItem.visible=false;helpToolEnabled=false;}
        invalidate();
    }

    /**
     * Requires a current sticker; it reports whether that sticker's controls are shown.
     */
    public boolean getIsDrawHelpTool(){
        return currentItem.visible;
    }

    /**
     * Moves the current sticker to the last key by shifting each later value down one key.
     * Example: {1:A, 2:B, 3:C} with currentItemKey 1 becomes {1:B, 2:C, 3:A} with currentItemKey
     * 3. Only values move, so the keys must already be the contiguous 1..size.
     */
    public void bringCurrentToFront(){
        if(bank!=null&&bank.size()>0)
            if(bank.size()!=currentItemKey){
                StickerItem stickerItem=bank.get(currentItemKey);
                for(int i=currentItemKey;i<bank.size();i++){
                    bank.put(i,bank.get(i+1));
                }
                bank.put(bank.size(),stickerItem);
                currentItemKey=bank.size();
            }
    }

    public StickerItem getCurrentItem() {
        return currentItem;
    }

    /**
     * Sets only currentItem; currentItemKey, which the bank-based setters use, is left unchanged.
     */
    public void setCurrentItem(StickerItem currentItem) {
        this.currentItem = currentItem;
    }

    public int getTouchPointOffsetY() {
        return touchPointOffsetY;
    }

    public void setTouchPointOffsetY(int touchPointOffsetY) {
        this.touchPointOffsetY = touchPointOffsetY;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;}

    public void setOnBlankClickLinstener(OnBlankClickListener onBlankClickLinstener) {
        this.blankClickListener = onBlankClickLinstener;
    }

    public void setToolPaintColor(int color) {
        this.toolPaintColor = color;
    }

    public void setEditMode(boolean edit) {
        this.editMode = edit;
    }

    /**
     * Unlike setTextColor, this targets currentItem rather than the sticker under currentItemKey.
     */
    public void setAlpha(int alpha){
        currentItem.setTextAlpha(alpha);
        invalidate();
    }

    public void setAlign(StickerItem.Algin align){
        currentItem.setAlign(align);
        invalidate();
    }

    /**
     * Does not invalidate, so the change shows at the next redraw.
     */
    public void setIsEmoji(boolean isEmoji){
        currentItem.setEmoji(isEmoji);
    }

    public boolean getIsEmoji(){
        return currentItem.isEmoji();
    }

    /**
     * Only stickers added afterwards use these ids; existing stickers keep the ints they were
     * built with.
     */
    public void setDrawableIcon(int deleteDrawableId,int editDrawableId,int controlDrawableId){
        this.deleteDrawableId=deleteDrawableId;
        this.editDrawableId=editDrawableId;
        this.controlDrawableId=controlDrawableId;
    }

    /**
     * Called after a sticker is removed through its delete handle, before the keys are renumbered.
     */
    public interface OnDeleteListener {
        void onDelete();
    }

    /**
     * Called when a down misses every handle and sticker body while a sticker is current.
     */
    public interface OnBlankClickListener {
        void onBlankClick();
    }





}
