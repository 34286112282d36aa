package co.obtetro.gpcommonlibrary;

import static obtetro.com.promotionlibrary.PromotionTestData.drag;
import static obtetro.com.promotionlibrary.PromotionTestData.screenshot;
import static obtetro.com.promotionlibrary.PromotionTestData.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.Gravity;

import com.text.overlay.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Drives a StickerCanvasView laid out in an activity window with real MotionEvents. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerCanvasViewTest {

    private Activity activity;
    private StickerCanvasView view;
    private final List<String> events = new ArrayList<>();

    @Before
    public void layOutStickerView() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new StickerCanvasView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.delete_drawable, "@drawable/sticker_delete")
                .addAttribute(R.attr.edit_drawable, "@drawable/sticker_edit")
                .addAttribute(R.attr.control_drawable, "@drawable/sticker_control").build());
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        view.setToolPaintColor(Color.WHITE);
        view.setOnDeleteListener(() -> events.add("delete"));
        view.setOnBlankClickLinstener(() -> events.add("blank"));
    }

    @Test
    public void addsBitmapTextAndFontStickersAsCurrentAndDrawsThem() {
        StickerItem bitmapItem = addBitmap(Color.MAGENTA);
        assertCurrentAndLast(bitmapItem, 1);
        assertTrue(count(render(), bitmapItem.getBoundsRect(), Color.MAGENTA) > 0);

        view.addTextSticker("Hi", Gravity.CENTER);
        StickerItem textItem = view.getCurrentItem();
        assertCurrentAndLast(textItem, 2);
        assertTrue(count(render(), textItem.getBoundsRect(), Color.WHITE) > 0);

        view.addFontSticker("Font", Gravity.CENTER, Typeface.SERIF);
        view.setStickerItemBgAtr(Color.CYAN, StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT);
        StickerItem fontItem = view.getCurrentItem();
        assertCurrentAndLast(fontItem, 3);
        assertTrue(count(render(), fontItem.getBoundsRect(), Color.CYAN) > 0);
    }

    @Test
    public void dragMovesTheStickerWithTheFinger() {
        StickerItem item = addBitmap(Color.MAGENTA);
        RectF before = new RectF(item.getBoundsRect());
        float x = before.left + 10, y = before.top + 10;
        drag(view, x, y, 40, 30, 0);
        assertEquals(before.left + 40, item.getBoundsRect().left, 0.01f);
        assertEquals(before.top + 30, item.getBoundsRect().top, 0.01f);
        Bitmap drawn = render();
        assertEquals(Color.MAGENTA, drawn.getPixel((int) x + 40, (int) y + 30));
        assertFalse(drawn.getPixel((int) x, (int) y) == Color.MAGENTA);
    }

    @Test
    public void resizeHandleScalesAndRotatesTheSticker() {
        StickerItem item = addBitmap(Color.MAGENTA);
        float width = item.getBoundsRect().width();
        float cx = item.getBoundsRect().centerX(), cy = item.getBoundsRect().centerY();
        float hx = item.scaleHandleRotated.centerX(), hy = item.scaleHandleRotated.centerY();
        drag(view, hx, hy, 40, 0, 0);
        double scale = Math.hypot(hx + 40 - cx, hy - cy) / Math.hypot(hx - cx, hy - cy);
        double turn = Math.toDegrees(Math.atan2(hy - cy, hx + 40 - cx) - Math.atan2(hy - cy, hx - cx));
        assertEquals(width * scale, item.getBoundsRect().width(), 0.5);
        assertEquals(turn, item.getRotation(), 0.5);
    }

    @Test
    public void deleteHandleRemovesTheStickerAndTellsTheListener() {
        StickerItem item = addBitmap(Color.MAGENTA);
        tap(view, item.deleteHandleRotated.centerX(), item.deleteHandleRotated.centerY(), 0);
        assertTrue(view.getBank().isEmpty());
        assertNull(view.getCurrentItem());
        assertEquals(List.of("delete"), events);
    }

    @Test
    public void removingALowerStickerKeepsTheOthersWhenAddingTouchingAndUpdating() {
        StickerItem first = addBitmap(Color.RED);
        drag(view, first.getBoundsRect().left + 10, first.getBoundsRect().top + 10, -60, 0, 0);
        StickerItem second = addBitmap(Color.GREEN);
        StickerItem third = addBitmap(Color.BLUE);
        drag(view, third.getBoundsRect().left + 10, third.getBoundsRect().top + 10, 100, 0, 0);
        tap(view, first.scaleHandleRotated.centerX(), first.scaleHandleRotated.centerY(), 1000);
        tap(view, first.deleteHandleRotated.centerX(), first.deleteHandleRotated.centerY(), 2000);
        assertEquals(List.of(second, third), new ArrayList<>(view.getBank().values()));

        view.addTextSticker("Hi", Gravity.CENTER);
        StickerItem text = view.getCurrentItem();
        assertEquals(List.of(second, third, text), new ArrayList<>(view.getBank().values()));
        tap(view, third.getBoundsRect().centerX(), third.getBoundsRect().centerY(), 3000);
        assertEquals(List.of(second, text, third), new ArrayList<>(view.getBank().values()));
        assertEquals(List.of(1, 2, 3), new ArrayList<>(view.getBank().keySet()));

        tap(view, text.getBoundsRect().centerX(), text.getBoundsRect().centerY(), 4000);
        view.updateTextSticker("", Gravity.CENTER);
        view.updateTextSticker("Again", Gravity.CENTER);
        assertEquals(List.of(second, third), new ArrayList<>(view.getBank().values()));
    }

    @Test
    public void editHandleAndDoubleTapOnTheTipCallTheEditListener() {
        StickerItem png = addBitmap(Color.MAGENTA);
        listen(png);
        tap(view, png.editHandleRotated.centerX(), png.editHandleRotated.centerY(), 0);
        assertTrue("a bitmap sticker has no edit", events.isEmpty());

        view.addTextSticker("Hi", Gravity.CENTER);
        StickerItem text = listen(view.getCurrentItem());
        tap(view, text.editHandleRotated.centerX(), text.editHandleRotated.centerY(), 0);
        assertEquals(List.of("edited STICKER_TEXT Hi"), events);

        events.clear();
        String tip = activity.getString(R.string.edit_double_tip);
        view.addTextSticker(tip, Gravity.CENTER);
        StickerItem tipItem = listen(view.getCurrentItem());
        float x = tipItem.getBoundsRect().centerX(), y = tipItem.getBoundsRect().centerY();
        tap(view, x, y, 0);
        tap(view, x, y, 1000);
        assertTrue("single or slow taps do not edit", events.isEmpty());
        tap(view, x, y, 1100);
        assertEquals(List.of("edited STICKER_TEXT " + tip), events);
    }

    @Test
    public void tappingAnotherStickerChangesSelectionAndBlankSpaceIsReported() {
        StickerItem png = listen(addBitmap(Color.MAGENTA));
        drag(view, png.getBoundsRect().left + 10, png.getBoundsRect().top + 10, 0, -120, 0);
        view.addTextSticker("Hi", Gravity.CENTER);
        listen(view.getCurrentItem());
        view.setEditMode(true);

        tap(view, png.getBoundsRect().left + 10, png.getBoundsRect().top + 10, 0);
        assertSame(png, view.getCurrentItem());
        assertEquals(List.of("changed STICKER_PNG null"), events);

        tap(view, 5, view.getHeight() - 5, 1000);
        assertEquals(List.of("changed STICKER_PNG null", "blank"), events);
        assertFalse(view.getIsDrawHelpTool());
    }

    @Test
    public void textColourAlphaAlignAndFontAreDrawn() {
        view.addTextSticker("Hi", Gravity.CENTER);
        StickerItem item = view.getCurrentItem();
        RectF bounds = item.getBoundsRect();
        view.setTextColor(Color.RED);
        assertTrue(count(render(), bounds, Color.RED) > 0);
        assertEquals(255, maxAlpha(render(), bounds, Color.RED));
        view.setAlpha(128);
        assertEquals(128, maxAlpha(render(), bounds, Color.RED), 2);

        // The enum names do not say where the text goes: ALGIN_CENTER draws left, ALGIN_RIGHT centred
        // and ALGIN_LEFT right, as StickerRenderer does when saving.
        view.setAlign(StickerItem.Algin.ALGIN_CENTER);
        int left = leftmost(render(), bounds);
        view.setAlign(StickerItem.Algin.ALGIN_RIGHT);
        int centred = leftmost(render(), bounds);
        view.setAlign(StickerItem.Algin.ALGIN_LEFT);
        int right = leftmost(render(), bounds);
        assertTrue(left + " " + centred + " " + right, left < centred && centred < right);

        Bitmap beforeFont = render();
        view.setTextFontFamily(Typeface.MONOSPACE);
        assertFalse(render().sameAs(beforeFont));
    }

    @Test
    public void fontStickerTakesTheBackgroundColourAndAlpha() {
        StickerItemBgAttribute.StickerItemBgAttributeType font = StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT;
        view.addFontSticker("Font", Gravity.CENTER, Typeface.SERIF);
        StickerItem item = view.getCurrentItem();
        view.setStickerItemBgAtr(Color.BLUE, font);
        view.setStickerItemBgAtr(font, 255);
        assertEquals(255, maxAlpha(render(), item.getBoundsRect(), Color.BLUE));

        item.clearBgBitmap();
        view.setStickerItemBgAtr(Color.GREEN, font);
        view.setStickerItemBgAtr(font, 100);
        Bitmap drawn = render();
        assertEquals(0, maxAlpha(drawn, item.getBoundsRect(), Color.BLUE));
        int alpha = maxAlpha(drawn, item.getBoundsRect(), Color.GREEN);
        assertTrue("alpha " + alpha, alpha > 0 && alpha <= 100);
        assertEquals(100, item.getBgAttribute().getAlpha());
    }

    @Test
    public void patternFontStickerIsDrawnInThePatternColourAndLeavesTheCanvasAsFound() {
        view.addFontSticker("Font", Gravity.CENTER, Typeface.SERIF);
        StickerItem item = view.getCurrentItem();
        view.setStickerItemBgAtr(Color.GREEN, StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_PATTERN);
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawn);
        int saves = canvas.getSaveCount();
        item.draw(canvas);
        assertEquals(saves, canvas.getSaveCount());
        assertTrue(count(drawn, item.getBoundsRect(), Color.GREEN) > 0);
    }

    @Test
    public void screenshotShowsTwoStickersAndTheCurrentOnesHandles() throws Exception {
        StickerItem png = addBitmap(Color.MAGENTA);
        drag(view, png.getBoundsRect().left + 10, png.getBoundsRect().top + 10, 0, -120, 0);
        view.addFontSticker("Sticker", Gravity.CENTER, Typeface.DEFAULT_BOLD);
        view.setStickerItemBgAtr(0xFFFF8800, StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT);
        Bitmap shot = screenshot(activity.getWindow().getDecorView(), "sticker_view.png");
        RectF whole = new RectF(0, 0, shot.getWidth(), shot.getHeight());
        for (int colour : new int[]{Color.MAGENTA, 0xFFFF8800, Color.rgb(220, 40, 40), Color.rgb(40, 110, 230), Color.rgb(40, 170, 70)}) {
            assertTrue(Integer.toHexString(colour), count(shot, whole, colour) > 0);
        }
    }

    private StickerItem addBitmap(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        view.addBitmapSticker(bitmap);
        return view.getCurrentItem();
    }

    private void assertCurrentAndLast(StickerItem item, int count) {
        assertEquals(count, view.getBank().size());
        assertSame(item, view.getBank().get(count));
    }

    private StickerItem listen(StickerItem item) {
        item.setOnEditListener((type, text) -> events.add("edited " + type + " " + text));
        item.setOnChangeListener((type, text) -> events.add("changed " + type + " " + text));
        return item;
    }

    private Bitmap render() {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Pixels in the rectangle with the colour's RGB at any alpha, and the highest such alpha. */
    private static int[] scan(Bitmap bitmap, RectF rect, int colour) {
        int[] result = new int[2];
        for (int x = Math.max(0, (int) rect.left); x < Math.min(bitmap.getWidth(), rect.right); x++) {
            for (int y = Math.max(0, (int) rect.top); y < Math.min(bitmap.getHeight(), rect.bottom); y++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) > 0 && (pixel & 0xFFFFFF) == (colour & 0xFFFFFF)) {
                    result[0]++;
                    result[1] = Math.max(result[1], Color.alpha(pixel));
                }
            }
        }
        return result;
    }

    private static int count(Bitmap bitmap, RectF rect, int colour) {
        return scan(bitmap, rect, colour)[0];
    }

    private static int maxAlpha(Bitmap bitmap, RectF rect, int colour) {
        return scan(bitmap, rect, colour)[1];
    }

    /** The first drawn column from just left of the bounds, inside the frame. */
    private static int leftmost(Bitmap bitmap, RectF rect) {
        for (int x = (int) rect.left - 10; x < bitmap.getWidth(); x++) {
            for (int y = (int) rect.top; y < rect.bottom; y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) return x;
            }
        }
        return -1;
    }
}
