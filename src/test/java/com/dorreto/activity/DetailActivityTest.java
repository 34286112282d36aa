/*
 * Tests the bundle detail screen against a stub catalogue. Before each test the JSON listing is
 * written with its image URLs pointed at a MockWebServer that records every requested path and
 * answers each with a 404. open() builds the activity with the "from" and "bundleName" extras and
 * drains the main looper. assertDetailAndStrip checks the header texts, that each preview
 * thumbnail is requested, and that the strip of other paid bundles of the same kind opens
 * DetailActivity again. The purchase test uses IabHelper's owned-SKU test hook and checks the
 * toasts and the stored preference flags.
 */
package com.dorreto.activity;

import static obtetro.com.promotionlibrary.PromotionTestData.tapRipple;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.dorreto.utils.PreferenceUtils;
import com.obtetro.billing.provider.google.IabHelper;
import com.text.overlay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /** Paid fonts Retro and Neon and a free one; paid stickers Party and Retro (named like a font bundle). */
    private static final String JSON = "{\"fontBundles\":["
            + bundle("Retro", "$1.99", "retro", 1) + "," + bundle("Neon", "$0.99", "neon", 3) + ","
            + bundle("Plain", "$0.00", "plain", 1) + "],\"stickerBundles\":["
            + bundle("Party", "$0.99", "party", 2) + "," + bundle("Retro", "$0.99", "retro_stickers", 4) + "]}";

    /**
     * The application context, shared by the activity intents, the JSON writer and the preference
     * reads, so all of them see the same storage.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shut down after each test by stopServer; the dispatcher set in writeOnlineResource decides
     * every answer.
     */
    private final MockWebServer server = new MockWebServer();
    /** The paths the screen fetched from the server, which answers each with a 404. */
    private final List<String> fetched = new CopyOnWriteArrayList<>();

    /**
     * Builds one bundle object whose icon and thumbnail URLs share a fixed prefix that
     * writeOnlineResource later swaps for the server root. With ("Neon", "$0.99", "neon", 3), the
     * thumbnail list holds neon0.png, neon1.png and neon2.png.
     */
    private static String bundle(String name, String price, String sku, int thumbnails) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < thumbnails; i++) {
            // A comma is written before every entry except the first, so the array stays valid
            // JSON; zero thumbnails would give an empty array.
            list.append(i == 0 ? "" : ",").append("{\"mediaStoreThumbnailUrl\":\"http://localhost:1/").append(sku).append(i).append(".png\"}");
        }
        return "{\"mediaStoreItemName\":\"" + name + "\",\"mediaStoreItemPrice\":\"" + price + "\",\"mediaStoreItemBundleId\":\""
                + sku + "\",\"mediaStoreItemPkgThumbnailIcon\":\"http://localhost:1/" + sku + ".png\",\"mediaStoreItemThumbnailList\":[" + list + "]}";
    }

    @Before
    public void writeOnlineResource() throws Exception {
        // Every request is answered with a 404 because only the requested path matters here, not
        // an image body.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                fetched.add(request.getPath());
                return new MockResponse().setResponseCode(404);
            }
        });
        // The prefix is replaced before the file is written, so every URL the screen reads points
        // at this test's server.
        ScreenTestSupport.writeOnlineJson(context, JSON.replace("http://localhost:1/", server.url("/").toString()));
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    private DetailActivity open(String from, String bundleName) {
        Intent intent = new Intent(context, DetailActivity.class).putExtra("from", from).putExtra("bundleName", bundleName);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Runs the work the activity posted during setup, so the bundle is shown before any
        // assertion reads it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Shows the bundle, checks that its preview grid fetches each thumbnail, checks the strip of the other paid bundles and taps its first card. */
    private void assertDetailAndStrip(String from, String name, String sku, String size, String price, int thumbnails, String other) throws Exception {
        DetailActivity activity = open(from, name);
        assertEquals(name, text(activity, R.id.font_package_name));
        assertEquals(size, text(activity, R.id.detail_bundle_size));
        assertEquals(price, text(activity, R.id.detail_bundle_price));
        // The grid holds one cell per thumbnail entry in the JSON.
        assertEquals(thumbnails, ((GridView) activity.findViewById(R.id.detail_bundle_show_gridview)).getAdapter().getCount());
        for (int i = 0; i < thumbnails; i++) {
            // The server sees only the path. For sku "neon" and i = 0, that is "/neon0.png".
            String path = "/" + sku + i + ".png";
            // Polls because the thumbnail requests are answered on the server's threads, not at
            // once on the main looper.
            assertTrue("the preview grid fetches " + path, ScreenTestSupport.idleUntil(() -> fetched.contains(path)));
        }

        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.detail_guess_recyclerview);
        // Exactly one card is expected. For Neon, the free Plain bundle and Neon itself are left
        // out, so only Retro remains. For the Retro sticker bundle, only Party remains, and the
        // font bundle also named Retro does not show up.
        assertEquals(1, strip.getAdapter().getItemCount());
        tapRipple((RippleView) strip.getChildAt(0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        // The card passes on the same kind, "font" or "sticker", so the next detail screen looks
        // in the same list.
        assertEquals(from, started.getStringExtra("from"));
        assertEquals(other, started.getStringExtra("bundleName"));
    }

    @Test
    public void fontBundleShowsItsThumbnailsAndTheOtherPaidFontBundle() throws Exception {
        // The size text is the thumbnail count followed by the bundle name, here "3 Neon".
        assertDetailAndStrip("font", "Neon", "neon", "3 Neon", "$0.99", 3, "Retro");
    }

    @Test
    public void stickerBundleShowsItsThumbnailsAndTheOtherPaidStickerBundle() throws Exception {
        // The sticker bundle shares the name Retro with a paid font bundle, so this run shows that
        // "from" picks which list the name is looked up in.
        assertDetailAndStrip("sticker", "Retro", "retro_stickers", "4 Retro", "$0.99", 4, "Party");
    }

    @Test
    public void buyingFailsUnpaidAndAnOwnedSkuSetsThePurchasePreferences() {
        DetailActivity activity = open("font", "Neon");
        TextView price = (TextView) activity.findViewById(R.id.detail_bundle_price);
        // With no owned SKU, the purchase reports buy_failed and leaves both flags false.
        price.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.buy_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceUtils.loadBoolean(context, "neon", false));
        assertFalse(PreferenceUtils.loadBoolean(context, "user_already_purchased", false));

        // Once "neon" is owned, the same tap reports buy_already, relabels the price view, and
        // sets both the SKU-named flag and "user_already_purchased".
        IabHelper.setOwnedSkusForTest("neon");
        price.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.buy_already), ShadowToast.getTextOfLatestToast());
        assertEquals(context.getString(R.string.pt_shop_already_buy), price.getText().toString());
        assertTrue(PreferenceUtils.loadBoolean(context, "neon", false));
        assertTrue(PreferenceUtils.loadBoolean(context, "user_already_purchased", false));
    }
}
