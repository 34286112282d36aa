/*
 * Exercises the editor end to end through its views. Each test opens it on a 300 by 200 JPEG
 * written before the test, optionally with a crop rectangle. It then taps ripples, list cells and
 * sticker handles and checks the sticker canvas, the panels, the filter and the saved file.
 * writePhoto first waits for the application's filter list, since the filter button depends on it.
 * open() stores the activity and its sticker canvas in fields that the touch helpers act on. Every
 * helper ends with idle() so that posted work runs before the next assertion.
 */
package com.dorreto.activity;

import static obtetro.com.promotionlibrary.PromotionTestData.idle;
import static obtetro.com.promotionlibrary.PromotionTestData.tapRipple;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import co.obtetro.gpcommonlibrary.StickerItem;
import co.obtetro.gpcommonlibrary.StickerCanvasView;

import com.andexert.library.RippleView;
import com.dorreto.component.CustomApplication;
import com.dorreto.component.DownloadState;
import com.dorreto.config.AppPaths;
import com.dorreto.utils.ConfigLoader;
import com.obtetro.filter.customize.ObteTroGPUImageAlphaBlendFilter;
import com.text.overlay.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import obtetro.com.promotionlibrary.PromotionTestData;

/** Drives the editor opened from the album with a solid blue photo, through its own views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    private EditActivity activity;
    /**
     * The canvas that tap and drag send their touch events to; set anew by each open().
     */
    private StickerCanvasView stickers;
    private File photo;
    /**
     * Event clock shared by tap and drag. It grows by 1000 before each gesture, so successive
     * gestures get increasing, widely spaced times.
     */
    private long time = 1000;

    @Before
    public void writePhoto() throws Exception {
        // Waits until the application's filter items are loaded; the filter test asserts that its
        // button is enabled on this basis.
        assertTrue(ScreenTestSupport.idleUntil(() -> !CustomApplication.getInstance().getFilterItems().isEmpty()));
        photo = new File(ScreenTestSupport.writeJpeg(new File(AppPaths.PHOTO_DIR, "pick.jpg"), 300, 200, 0x0000FF));
    }

    private void open(Rect crop) {
        Intent intent = new Intent().putExtra("fromguideaction", "fromalbum").putExtra("path", photo.getPath());
        // cropRect is added only when given, matching the crop screen, which leaves it out when
        // the whole photo is kept.
        if (crop != null) {
            intent.putExtra("cropRect", crop);
        }
        activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        stickers = activity.findViewById(R.id.pt_stickerView);
        idle();
    }

    @Test
    public void addsTextAndEditsItThroughTheDialog() {
        open(null);
        // The text ripple adds a text sticker holding the double-tap tip, opens the font panel,
        // and shows the input dialog.
        tapRipple(activity.findViewById(R.id.pt_main_text_ripple));
        assertEquals(StickerItem.StickerType.STICKER_TEXT, stickers.getCurrentItem().getType());
        assertEquals(activity.getString(R.string.edit_double_tip), stickers.getCurrentItem().getText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pt_footer_font_root_rl).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's field starts empty even though the sticker shows the tip.
        assertEquals("the tip is not offered for editing", "", text(dialog, R.id.ed_text));
        type(dialog, "Hello");
        assertEquals("Hello", stickers.getCurrentItem().getText());
        assertFalse(dialog.isShowing());

        // Reads the edit handle's rectangle, already rotated into canvas coordinates, through
        // reflection; tapping its centre reopens the dialog in update mode with the current text.
        RectF edit = ReflectionHelpers.getField(stickers.getCurrentItem(), "editHandleRotated");
        tap(edit.centerX(), edit.centerY());
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hello", text(dialog, R.id.ed_text));
        assertEquals("UPDATE", text(dialog, R.id.tv_add));
        // Submitting empty text leaves the sticker unchanged.
        type(dialog, "");
        assertEquals("empty input is ignored", "Hello", stickers.getCurrentItem().getText());
    }

    @Test
    public void picksAFontForTheTextSticker() {
        open(null);
        addText("Hello");
        Typeface first = stickers.getCurrentItem().getTypeface();
        // Takes the first page of the font pager; the list of font cells sits somewhere inside it,
        // so firstRecycler searches for it.
        View page = ((ViewGroup) activity.findViewById(R.id.pt_footer_effect_font_rv)).getChildAt(0);
        ViewGroup fonts = firstRecycler(page);
        // Cell 1 gives font index 1 and the tag "font", and the typeface must change from the one
        // the text started with.
        clickable(fonts.getChildAt(1)).performClick();
        idle();
        StickerItem item = stickers.getCurrentItem();
        assertEquals(1, item.getFontIndex());
        assertEquals("font", item.getTag());
        assertNotNull(item.getTypeface());
        assertNotSame(first, item.getTypeface());
    }

    @Test
    public void colourGradientAndAlphaApplyToTheText() {
        open(null);
        addText("Hello");
        activity.findViewById(R.id.edit_font_color).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pt_footer_font_color_rl).getVisibility());
        RecyclerView strip = activity.findViewById(R.id.pt_footer_effect_font_color_rv);
        // The colour strip lists the plain colours first and then the extra entries, so index 2 is
        // a plain colour and index colours is the first extra entry, a gradient.
        int colours = ConfigLoader.getColorNames().size();
        // The third argument is the strip's full length, plain plus extra entries.
        tapChild(strip, 2, colours + ConfigLoader.getExtraColorNames().size());
        assertEquals(Color.parseColor(ConfigLoader.getColorNames().get(2)), stickers.getCurrentItem().getTextColor());
        // A plain colour leaves no shader bitmap on the text.
        assertNull(stickers.getCurrentItem().getShaderBitmap());

        tapChild(strip, colours, colours + ConfigLoader.getExtraColorNames().size());
        assertNotNull("the first gradient becomes the text shader", stickers.getCurrentItem().getShaderBitmap());

        ((SeekBar) activity.findViewById(R.id.edit_font_seekbar)).setProgress(50);
        // Progress 50 must give alpha 127, which is half of 255 rounded down.
        assertEquals(127, stickers.getCurrentItem().getTextAlpha());
    }

    @Test
    public void alignmentButtonsAlignTheText() {
        open(null);
        addText("Hello");
        activity.findViewById(R.id.edit_font_adjust).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pt_footer_font_adjust_rl).getVisibility());
        // The enum names do not say where the text goes: ALGIN_CENTER draws left, ALGIN_RIGHT centred, ALGIN_LEFT right.
        activity.findViewById(R.id.edit_font_adjust_right).performClick();
        assertEquals(StickerItem.Algin.ALGIN_LEFT, stickers.getCurrentItem().getAlign());
        activity.findViewById(R.id.edit_font_adjust_center).performClick();
        assertEquals(StickerItem.Algin.ALGIN_RIGHT, stickers.getCurrentItem().getAlign());
        activity.findViewById(R.id.edit_font_adjust_left).performClick();
        assertEquals(StickerItem.Algin.ALGIN_CENTER, stickers.getCurrentItem().getAlign());
    }

    @Test
    public void stickerAndEmojiAreAddedMovedScaledAndDeleted() {
        open(null);
        // The sticker ripple opens the emoji panel; the first clickable view in the first cell of
        // the first page adds a PNG sticker tagged "sticker".
        tapRipple(activity.findViewById(R.id.pt_main_sticker_ripple));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pt_footer_emoji_root_rl).getVisibility());
        idle();
        View page = ((ViewGroup) activity.findViewById(R.id.edit_sticker_hor_recyclerview)).getChildAt(0);
        clickable(firstRecycler(page).getChildAt(0)).performClick();
        idle();
        StickerItem sticker = stickers.getCurrentItem();
        assertEquals(StickerItem.StickerType.STICKER_PNG, sticker.getType());
        assertEquals("sticker", sticker.getTag());

        // Copied so the baseline stays fixed whatever the item later does with its own rectangle.
        RectF before = new RectF(sticker.getBoundsRect());
        drag(before.centerX(), before.centerY(), 30, 20);
        // A 0.5 px tolerance absorbs float error in the move.
        assertEquals(before.left + 30, sticker.getBoundsRect().left, 0.5f);
        // The scale handle's rectangle, read by reflection like the edit handle; dragging it
        // outward by 40, 40 must widen the bounds.
        RectF scale = ReflectionHelpers.getField(sticker, "scaleHandleRotated");
        float width = sticker.getBoundsRect().width();
        drag(scale.centerX(), scale.centerY(), 40, 40);
        assertTrue(sticker.getBoundsRect().width() > width);
        RectF delete = ReflectionHelpers.getField(sticker, "deleteHandleRotated");
        // Tapping the delete handle removes the only item, so the bank is empty and the panel
        // closes.
        tap(delete.centerX(), delete.centerY());
        assertTrue(stickers.getBank().isEmpty());
        assertEquals("deleting closes the panel", View.GONE, activity.findViewById(R.id.pt_footer_emoji_root_rl).getVisibility());

        tapRipple(activity.findViewById(R.id.pt_main_emoji_ripple));
        idle();
        // Integer.MAX_VALUE is passed as the count where the list's length does not matter to the
        // test.
        tapChild(activity.findViewById(R.id.edit_recylerview_emoji), 0, Integer.MAX_VALUE);
        assertEquals(1, stickers.getBank().size());
        assertEquals("emoji", stickers.getCurrentItem().getTag());
        RectF emoji = new RectF(stickers.getCurrentItem().getBoundsRect());
        drag(emoji.centerX(), emoji.centerY(), -25, 10);
        // The vertical move is checked for the emoji, as the horizontal one was for the sticker.
        assertEquals(emoji.top + 10, stickers.getCurrentItem().getBoundsRect().top, 0.5f);
        delete = ReflectionHelpers.getField(stickers.getCurrentItem(), "deleteHandleRotated");
        tap(delete.centerX(), delete.centerY());
        assertTrue(stickers.getBank().isEmpty());
    }

    @Test
    public void filterAndItsIntensityApplyAndCancelLeavesNothingToLose() {
        open(null);
        RippleView filterRipple = activity.findViewById(R.id.pt_main_filter_ripple);
        assertTrue("filters loaded before the editor opened", filterRipple.isEnabled());
        tapRipple(filterRipple);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pt_footer_filter_root_rl).getVisibility());
        // Filter cell 1 installs an alpha-blend filter and shows its intensity seekbar.
        tapChild(activity.findViewById(R.id.pt_footer_filter_detail), 1, Integer.MAX_VALUE);
        GPUImageView image = activity.findViewById(R.id.edit_image);
        ObteTroGPUImageAlphaBlendFilter blend = (ObteTroGPUImageAlphaBlendFilter) image.getFilter();
        SeekBar intensity = activity.findViewById(R.id.edit_filter_seekbar);
        assertEquals(View.VISIBLE, intensity.getVisibility());
        intensity.setProgress(40);
        // Progress 40 must set the blend mix to 0.4.
        assertEquals(0.4f, blend.getMix(), 1e-6);

        // Cancel swaps in another filter and hides the seekbar, so back finishes at once with no
        // exit dialog.
        activity.findViewById(R.id.filter_cancel).performClick();
        assertNotSame(blend, image.getFilter());
        assertEquals(View.GONE, intensity.getVisibility());
        activity.findViewById(R.id.edit_arrow_back).performClick();
        assertTrue("a cancelled filter leaves nothing to lose", activity.isFinishing());
    }

    /** The filter strip is left out: the one bundled filter package fits its page on screen. */
    @Test
    public void categoryStripsScrollTheirPages() {
        open(null);
        addText("Hello");
        // Tapping the font category strip at cell 2 must scroll the font pager so page 1 is the
        // first fully visible one.
        tapChild(activity.findViewById(R.id.pt_footer_font_rv), 2, Integer.MAX_VALUE);
        assertEquals("cell 0 opens the manager, so cell 2 is page 1", 1,
                pages(R.id.pt_footer_effect_font_rv).findFirstCompletelyVisibleItemPosition());
        // Closes the font panel before the sticker ripple opens its own panel.
        closePanel();

        tapRipple(activity.findViewById(R.id.pt_main_sticker_ripple));
        idle();
        // In the sticker strip, cell 1 maps straight to page 1.
        tapChild(activity.findViewById(R.id.pt_footer_sticker_rv), 1, Integer.MAX_VALUE);
        assertEquals(1, pages(R.id.edit_sticker_hor_recyclerview).findFirstCompletelyVisibleItemPosition());
    }

    private void closePanel() {
        // Calls onKeyDown directly with a back key-down event instead of sending it through the
        // window.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private LinearLayoutManager pages(int id) {
        // Idles first so that any scroll started by the last tap has settled before the layout
        // manager is read.
        idle();
        return (LinearLayoutManager) ((RecyclerView) activity.findViewById(id)).getLayoutManager();
    }

    @Test
    public void saveWritesTheJpegWithTheTextAndOpensShare() throws Exception {
        open(null);
        addText("Hello");
        activity.findViewById(R.id.pt_main_save_iv).performClick();
        // Saving finishes asynchronously, so this polls until an activity has been started.
        assertTrue(ScreenTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The "currentTime" extra holds the saved file's name inside PHOTO_DIR.
        File saved = new File(AppPaths.PHOTO_DIR, share.getStringExtra("currentTime"));
        assertTrue(saved.getPath(), saved.getName().endsWith(".jpg") && saved.exists());
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        int white = 0;
        for (int x = 0; x < jpeg.getWidth(); x++) {
            for (int y = 0; y < jpeg.getHeight(); y++) {
                int p = jpeg.getPixel(x, y);
                // A pixel counts as white only when all three channels exceed 200; more than 10
                // such pixels show that the text was drawn into the JPEG.
                if (Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) > 200) white++;
            }
        }
        assertTrue("the white text is drawn on the blue photo", white > 10);
    }

    @Test
    public void backWithUnsavedWorkAsksFirst() {
        open(null);
        addText("Hello");
        // With unsaved text, back shows the exit dialog. exit_tv_add keeps the editor open, while
        // exit_tv_cancel finishes it.
        activity.findViewById(R.id.edit_arrow_back).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.edit_exit), text(dialog, R.id.exit_tv_title));
        dialog.findViewById(R.id.exit_tv_add).performClick();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.edit_arrow_back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.exit_tv_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cropRectFromCropActivityCutsTheDecodedPhoto() {
        // Rect(10, 20, 110, 120) is 100 by 100, so the shown bitmap and the image view are both
        // square. DownloadState keeps the pre-crop size, 300 / 200 = 1.5, checked within 0.02.
        open(new Rect(10, 20, 110, 120));
        GPUImageView image = activity.findViewById(R.id.edit_image);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(100, shown.getWidth());
        assertEquals(100, shown.getHeight());
        assertEquals(image.getLayoutParams().width, image.getLayoutParams().height);
        assertEquals("the pre-crop size keeps the photo's 3:2", 1.5f,
                (float) DownloadState.getWidth() / DownloadState.getHeight(), 0.02f);
    }

    private void addText(String text) {
        // Adds a text sticker and replaces the tip with the given text through the dialog.
        tapRipple(activity.findViewById(R.id.pt_main_text_ripple));
        type(ShadowAlertDialog.getLatestAlertDialog(), text);
        idle();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void type(AlertDialog dialog, String text) {
        ((TextView) dialog.findViewById(R.id.ed_text)).setText(text);
        // tv_add submits the field; idle() then lets the sticker update before callers read it.
        dialog.findViewById(R.id.tv_add).performClick();
        idle();
    }

    /**
     * Wraps the shared tapChild and then idles, so the click's posted work has run on return.
     */
    private static void tapChild(RecyclerView list, int index, int count) {
        PromotionTestData.tapChild(list, index, count);
        idle();
    }

    /**
     * Depth-first search that returns the first RecyclerView, the given view included, or null
     * when none is found.
     */
    private static ViewGroup firstRecycler(View view) {
        if (view instanceof RecyclerView) return (ViewGroup) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewGroup found = firstRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first view with a click listener, the given view included. It is
     * needed because a cell's click handler may sit on an inner child rather than the cell itself.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void tap(float x, float y) {
        // Tap at canvas coordinates, each one a second after the previous gesture.
        PromotionTestData.tap(stickers, x, y, time += 1000);
        idle();
    }

    private void drag(float x, float y, float dx, float dy) {
        // Press at (x, y), move by (dx, dy) and release, on the same shared clock.
        PromotionTestData.drag(stickers, x, y, dx, dy, time += 1000);
        idle();
    }
}
