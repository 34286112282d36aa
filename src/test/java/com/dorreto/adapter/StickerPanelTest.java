/*
 * Tests the sticker panel at two levels. Adapter-only tests tap a sticker on the first bundle page
 * and read the message the app handler received: what 26 for an image sticker, 105 for a text
 * sticker. Editor tests write an online bundle config, open the editor on a photo, switch to the
 * sticker footer and act on the third page. The download test serves a zip from a local
 * MockWebServer and counts red pixels in the saved JPEG. The paid test waits for the
 * purchase-failed toast and checks that the bundle's preference flag stays false.
 */
package com.dorreto.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static obtetro.com.promotionlibrary.PromotionTestData.idle;
import static obtetro.com.promotionlibrary.PromotionTestData.tapChild;
import static obtetro.com.promotionlibrary.PromotionTestData.tapRipple;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;

import co.obtetro.gpcommonlibrary.StickerCanvasView;

import com.dorreto.activity.EditActivity;
import com.dorreto.activity.ScreenTestSupport;
import com.dorreto.api.StickerBundle;
import com.dorreto.api.StickerElement;
import com.dorreto.config.AppPaths;
import com.dorreto.manager.BillingHelper;
import com.dorreto.utils.AnalyticsHelper;
import com.dorreto.utils.ConfigLoader;
import com.dorreto.utils.PreferenceUtils;
import com.text.overlay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class StickerPanelTest extends PanelTestBase {

    /**
     * Each page of the outer horizontal list holds its own inner RecyclerView. This returns page
     * 0's inner list, so that tests click sticker cells rather than pages.
     */
    private RecyclerView firstPage(List<StickerBundle> bundles) {
        RecyclerView panel = showList(new PtStickerRecyclerViewAdapter(activity, bundles,
                new AnalyticsHelper(activity), new BillingHelper(activity, false)), LinearLayoutManager.HORIZONTAL);
        return (RecyclerView) panel.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_sticker_recyclerview);
    }

    @Test
    public void tappingAnImageStickerSendsItsIndex() {
        // Clicks the sticker at index 2 of the first bundled page. The test expects that same
        // index as the obj of the latest what-26 message.
        firstPage(ConfigLoader.loadStickerBundles(activity)).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, last(26).obj);
    }

    /** No bundled bundle holds text, so one is built as the loader builds bundles: elements with a typeface and their text. */
    @Test
    public void tappingATextStickerSendsItsIndex() {
        List<StickerElement> words = new ArrayList<>();
        for (String text : Arrays.asList("Hi", "Yes")) {
            StickerElement element = new StickerElement();
            element.setTypeface(Typeface.SERIF);
            element.setPath(text);
            words.add(element);
        }
        StickerBundle bundle = new StickerBundle();
        bundle.setFontStyles(words);
        bundle.setThumbnails(new ArrayList<>()); // online thumbnails beside the elements
        RecyclerView stickers = firstPage(new ArrayList<>(Arrays.asList(bundle)));
        stickers.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The text sticker's index arrives on what 105. The image-sticker message 26 must not be
        // sent at all.
        assertEquals(1, last(105).obj);
        assertNull(last(26));
    }

    /**
     * Set by onlinePage so that tests can reach the editor's views after it returns.
     */
    private EditActivity editor;

    /** Opens the editor on a blue photo, as CropActivity does, with one online sticker bundle, and shows its page (the third). */
    private RecyclerView onlinePage(String bundle) throws Exception {
        // Writes the single online bundle the editor reads. The bundle argument adds fields to
        // that one JSON object after its name.
        ScreenTestSupport.writeOnlineJson(activity, "{\"stickerBundles\":[{\"mediaStoreItemName\":\"Party\"," + bundle + "}]}");
        editor = openEditor();
        tapRipple(editor.findViewById(R.id.pt_main_sticker_ripple));
        tapChild(editor.findViewById(R.id.pt_footer_sticker_rv), 2, Integer.MAX_VALUE);
        idle();
        return editor.findViewById(R.id.edit_sticker_hor_recyclerview);
    }

    /** A free online bundle is downloaded from its page, and its red sticker is put on the photo and saved. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDownloadedStickerLandsOnThePhotoAndInTheSavedJpeg() throws Exception {
        // An 80x80 red JPEG, zipped under the entry name "red.jpg" as the download body.
        File red = new File(ScreenTestSupport.writeJpeg(new File(AppPaths.PHOTO_DIR, "red.jpg"), 80, 80, 0xFF0000));
        MockWebServer server = new MockWebServer();
        // Only one response is queued, so the server answers a single request.
        server.enqueue(new MockResponse().setBody(new Buffer().write(zipOf("red.jpg", red))));
        RecyclerView pages = onlinePage("\"mediaStoreItemPrice\":\"$0.00\",\"mediaStoreItemContentList\":[{\"mediaStoreContentUrl\":\""
                + server.url("/party.zip") + "\"}]");
        tapRipple(pages.getLayoutManager().findViewByPosition(2).findViewById(R.id.rippleView_font_download));
        // Waits until the download finishes and page 2's inner list shows exactly one sticker.
        // assertTrue fails if idleUntil gives up.
        assertTrue(ScreenTestSupport.idleUntil(() -> ((RecyclerView) pages.getLayoutManager().findViewByPosition(2)
                .findViewById(R.id.item_sticker_recyclerview)).getChildCount() == 1));
        // The server is shut down once the download has been served, before the sticker is
        // applied.
        server.shutdown();
        ((RecyclerView) pages.getLayoutManager().findViewByPosition(2).findViewById(R.id.item_sticker_recyclerview)).getChildAt(0).performClick();
        idle();
        // One entry in the canvas view's bank means the tapped sticker was placed on the photo.
        assertEquals(1, ((StickerCanvasView) editor.findViewById(R.id.pt_stickerView)).getBank().size());

        editor.findViewById(R.id.pt_main_save_iv).performClick();
        // Saving starts another activity. Its "currentTime" extra is read as the saved file's name
        // under PHOTO_DIR.
        assertTrue(ScreenTestSupport.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null));
        Bitmap jpeg = BitmapFactory.decodeFile(new File(AppPaths.PHOTO_DIR, shadowOf(editor).getNextStartedActivity().getStringExtra("currentTime")).getPath());
        int redPixels = 0;
        // Counts strongly red pixels with little blue. The blue 0x0000FF photo's own pixels fail
        // this check, so the count above 100 has to come from the drawn sticker.
        for (int x = 0; x < jpeg.getWidth(); x++) {
            for (int y = 0; y < jpeg.getHeight(); y++) {
                int p = jpeg.getPixel(x, y);
                if (Color.red(p) > 200 && Color.blue(p) < 60) redPixels++;
            }
        }
        assertTrue("the red sticker is drawn on the blue photo", redPixels > 100);
    }

    /** With only the online resource the editor reads, "Get it" on a paid page asks the store, which answers unpaid. */
    @Test
    public void getItOnAPaidBundleInTheEditorEndsInPurchaseFailed() throws Exception {
        // A $0.99 price marks the bundle as paid. The id "party" is also the preference key
        // checked at the end.
        RecyclerView pages = onlinePage("\"mediaStoreItemPrice\":\"$0.99\",\"mediaStoreItemBundleId\":\"party\"");
        // A paid page's button is expected to show the sticker_font_to_shop text.
        assertEquals(activity.getString(R.string.sticker_font_to_shop),
                ((TextView) pages.getLayoutManager().findViewByPosition(2).findViewById(R.id.go_to_shop)).getText().toString());

        tapRipple(pages.getLayoutManager().findViewByPosition(2).findViewById(R.id.rippleView_font_download));
        assertTrue(ScreenTestSupport.idleUntil(() -> activity.getString(R.string.buy_failed).equals(ShadowToast.getTextOfLatestToast())));
        // After the purchase fails, the "party" flag still reads false, and false is also the
        // default passed in.
        assertFalse(PreferenceUtils.loadBoolean(editor, "party", false));
    }
}
