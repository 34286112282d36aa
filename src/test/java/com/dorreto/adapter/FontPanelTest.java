/*
 * Robolectric tests of the font panel, where each font bundle is one page holding a nested list of
 * its fonts. The tests cover tapping a font, which must report the font's index under 103 and mark
 * it; downloading an owned online bundle from a MockWebServer; recovery from a 404 or a body that
 * is not a zip; and a paid bundle whose purchase fails, tested both in the panel and in the
 * editor. Online bundles are defined by json written through ScreenTestSupport. A finished
 * download, whether it succeeds or fails, is detected by last(124) becoming non-null.
 */
package com.dorreto.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorreto.activity.EditActivity;
import com.dorreto.activity.ScreenTestSupport;
import com.dorreto.api.IFontBundle;
import com.dorreto.javabean.IAPBundleBean;
import com.dorreto.manager.BillingHelper;
import com.dorreto.utils.AnalyticsHelper;
import com.dorreto.utils.ConfigLoader;
import com.dorreto.utils.PreferenceUtils;
import com.text.overlay.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obtetro.com.promotionlibrary.PromotionTestData;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class FontPanelTest extends PanelTestBase {

    /**
     * Each test instance gets its own server; url() starts it, and tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private RecyclerView fontPanel(List<IFontBundle> bundles) {
        PtFontRecyclerViewAdapter adapter = new PtFontRecyclerViewAdapter(activity, bundles,
                new AnalyticsHelper(activity), new BillingHelper(activity, false));
        return showList(adapter, LinearLayoutManager.HORIZONTAL);
    }

    private static RecyclerView fontsOf(RecyclerView panel, int page) {
        // Each page's view holder contains the nested font list for that bundle.
        return (RecyclerView) panel.findViewHolderForAdapterPosition(page).itemView.findViewById(R.id.item_sticker_recyclerview);
    }

    @Test
    public void eachBundleIsAPageAndTappingAFontSendsItsIndexAndMarksIt() {
        List<IFontBundle> bundles = ConfigLoader.loadFontBundles(activity);
        RecyclerView panel = fontPanel(bundles);
        RecyclerView fonts = fontsOf(panel, 0);
        assertEquals(bundles.get(0).getFontTypes().size(), fonts.getAdapter().getItemCount());

        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tap must report position 1 in the obj of the last message under 103.
        assertEquals(1, last(103).obj);
        // The panel is laid out again so the rows rebind with the new mark, and the view holders
        // are fetched afresh afterwards.
        layout(panel);
        TextView picked = (TextView) fontsOf(panel, 0).findViewHolderForAdapterPosition(1).itemView;
        TextView other = (TextView) fontsOf(panel, 0).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(Color.parseColor("#fe607e"), picked.getCurrentTextColor());
        assertEquals(Color.parseColor("#7b776b"), other.getCurrentTextColor());
    }

    private void writeOnlineBundle(String price, String url) throws Exception {
        // Builds a json with a single bundle whose thumbnail and zip URLs share the given prefix;
        // the price decides whether its button reads download or the shop label.
        String json = "{\"fontBundles\":[{\"mediaStoreItemName\":\"Online\",\"mediaStoreItemBundleId\":\"online_fonts\","
                + "\"mediaStoreItemPrice\":\"" + price + "\",\"mediaStoreItemCountry\":\"en\","
                + "\"mediaStoreItemThumbnailList\":[{\"mediaStoreThumbnailUrl\":\"" + url + "thumb.png\"}],"
                + "\"mediaStoreItemContentList\":[{\"mediaStoreContentUrl\":\"" + url + "fonts.zip\"}]}]}";
        ScreenTestSupport.writeOnlineJson(activity, json);
    }

    private List<IFontBundle> onlineBundles(String price) throws Exception {
        writeOnlineBundle(price, server.url("/").toString());
        List<IFontBundle> bundles = new ArrayList<>();
        for (IFontBundle bundle : ConfigLoader.loadFontBundles(activity)) {
            // Online bundles have null fontTypes until they are downloaded, so this keeps only the
            // one defined by the json, and exactly one must be found.
            if (bundle.getFontTypes() == null) {
                bundles.add(bundle);
            }
        }
        assertEquals(1, bundles.size());
        return bundles;
    }

    /** Answers the bundle's zip with the given response, and anything else (thumbnails) with 404. */
    private void serve(final MockResponse zip) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only paths ending in .zip get the given response; everything else, such as
                // thumbnails, gets 404.
                return request.getPath().endsWith(".zip") ? zip : new MockResponse().setResponseCode(404);
            }
        });
    }

    private TextView button(RecyclerView panel) {
        return (TextView) panel.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.go_to_shop);
    }

    @Test
    public void downloadingAnOwnedBundleFillsItsPageWithTheFonts() throws Exception {
        File font = File.createTempFile("font", ".ttf");
        // A bundled font is copied to a temp file and served inside a zip as Sample.ttf, so a
        // successful download adds exactly one font.
        try (java.io.InputStream in = activity.getAssets().open("fonts/classic/Serif.ttf")) {
            Files.copy(in, font.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        serve(new MockResponse().setBody(new Buffer().write(zipOf("Sample.ttf", font))));
        List<IFontBundle> bundles = onlineBundles("$0.00");
        RecyclerView panel = fontPanel(bundles);
        assertEquals(activity.getString(R.string.download), button(panel).getText().toString());

        button(panel).performClick();
        assertTrue(ScreenTestSupport.idleUntil(() -> last(124) != null));
        // A successful download must fill the bundle with one font type and the page with one row.
        assertEquals(1, bundles.get(0).getFontTypes().size());
        layout(panel);
        assertEquals(1, fontsOf(panel, 0).getAdapter().getItemCount());
    }

    @Test
    public void aFailedDownloadPutsTheButtonBack() throws Exception {
        // A 404 for the zip must leave fontTypes null, enable the button again, and show the
        // failure toast.
        serve(new MockResponse().setResponseCode(404));
        List<IFontBundle> bundles = onlineBundles("$0.00");
        RecyclerView panel = fontPanel(bundles);
        button(panel).performClick();
        assertTrue(ScreenTestSupport.idleUntil(() -> last(124) != null));
        assertNull(bundles.get(0).getFontTypes());
        assertTrue(button(panel).isEnabled());
        assertEquals("Download failed,please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aZipThatCannotBeExtractedPutsTheButtonBack() throws Exception {
        // The body downloads but cannot be extracted, which must end in the same recovery as a
        // 404.
        serve(new MockResponse().setBody("not a zip"));
        List<IFontBundle> bundles = onlineBundles("$0.00");
        RecyclerView panel = fontPanel(bundles);
        button(panel).performClick();
        assertTrue(ScreenTestSupport.idleUntil(() -> last(124) != null));
        assertTrue(button(panel).isEnabled());
        assertEquals("Download failed,please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyingAPaidBundleFailsAndSavesNoPurchase() throws Exception {
        IAPBundleBean paid = new IAPBundleBean();
        paid.setMbundleName("Online");
        paid.setBundleSku("online_fonts");
        paid.setBundlePrice("$1.99");
        // ConfigLoader is initialised before the paid record for sku online_fonts is saved, so the
        // loaded bundle shows the shop label instead of download.
        ConfigLoader.init(activity);
        ConfigLoader.savePaidFontBundles(Arrays.asList(paid));
        List<IFontBundle> bundles = onlineBundles("$1.99");
        RecyclerView panel = fontPanel(bundles);
        assertEquals(activity.getString(R.string.sticker_font_to_shop), button(panel).getText().toString());

        button(panel).performClick();
        // The wait's result is not asserted; the next line checks the toast text itself.
        ScreenTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.buy_failed), ShadowToast.getTextOfLatestToast());
        // A failed purchase must leave the preference keyed by the sku false and the bundle
        // unpurchased.
        assertFalse(PreferenceUtils.loadBoolean(activity, "online_fonts", false));
        assertFalse(bundles.get(0).isPurchased());
    }

    /** From the editor opened as CropActivity opens it, with only the online resource it reads: "Get it" on the paid page asks the store, which answers unpaid. */
    @Test
    public void getItOnAPaidBundleInTheEditorEndsInPurchaseFailed() throws Exception {
        // No server is started in this test; the URL only fills in the json.
        writeOnlineBundle("$1.99", "http://localhost:1/");
        EditActivity editor = openEditor();
        // The taps run in order: the text ripple, then child 3 of the footer font list, then
        // idling so the pages are bound before page 2's button is read.
        PromotionTestData.tapRipple(editor.findViewById(R.id.pt_main_text_ripple));
        PromotionTestData.tapChild(editor.findViewById(R.id.pt_footer_font_rv), 3, Integer.MAX_VALUE);
        PromotionTestData.idle();
        RecyclerView pages = editor.findViewById(R.id.pt_footer_effect_font_rv);
        TextView getIt = pages.getLayoutManager().findViewByPosition(2).findViewById(R.id.go_to_shop);
        assertEquals(activity.getString(R.string.sticker_font_to_shop), getIt.getText().toString());

        getIt.performClick();
        // The store's answer arrives asynchronously, so the test waits until the latest toast
        // reads buy_failed.
        assertTrue(ScreenTestSupport.idleUntil(() -> activity.getString(R.string.buy_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(PreferenceUtils.loadBoolean(editor, "online_fonts", false));
    }
}
