/*
 * Robolectric tests of the promotion home screen, each seeding the preference cache or leaving it
 * empty before building PromotionLibraryActivity. With a fresh cache in the current locale, the
 * screen renders featured cards on top, strips in the middle and category cards at the bottom,
 * with neither the progress bar nor the no-network tip showing. A stale cache or one from another
 * locale leaves the top list without an adapter. With no cache, the request to the unreachable
 * server ends in the retry tip. Other tests check that every featured sub-category binds, that a
 * late image load stays on its own card, and that strip headers and bottom cards open
 * ProductTypeActivity with their apps.
 */
package obtetro.com.promotionlibrary.activity;

import static obtetro.com.promotionlibrary.PromotionTestData.CATALOGUE;
import static obtetro.com.promotionlibrary.PromotionTestData.idle;
import static obtetro.com.promotionlibrary.PromotionTestData.screenshot;
import static obtetro.com.promotionlibrary.PromotionTestData.tapRipple;
import static obtetro.com.promotionlibrary.PromotionTestData.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.andexert.library.RippleView;
import com.dorreto.activity.ScreenTestSupport;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.text.overlay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import obtetro.com.promotionlibrary.adaptor.BottomCardAdapter;
import obtetro.com.promotionlibrary.api.AppsBean;
import obtetro.com.promotionlibrary.utils.PromotionLibCommonUtils;
import obtetro.com.promotionlibrary.utils.PromotionSPFUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionLibraryActivityTest {

    /**
     * Writes the three values the home screen checks before using cached content: the catalogue
     * JSON, the time it was saved in milliseconds, and the locale it was saved under.
     */
    private static void cache(String content, long time, String locale) {
        PromotionSPFUtils spf = PromotionSPFUtils.getInstance(RuntimeEnvironment.getApplication());
        spf.setSpfPromotionContent(content);
        spf.setSpfPromotionLastUpdateTime(time);
        spf.setSpfPromotionLastLocale(locale);
    }

    /**
     * Each call builds a new activity through its full start-up, so a test that rewrites the cache
     * can call it again to see how creation reads the new values.
     */
    private static PromotionLibraryActivity home() {
        PromotionLibraryActivity activity = Robolectric.buildActivity(PromotionLibraryActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * idleUntil lets queued work run until the view shows or the wait gives up; the assert
     * afterwards turns a timeout into a failure that reports the visibility actually reached.
     */
    private static void waitForVisible(View view) throws InterruptedException {
        ScreenTestSupport.idleUntil(() -> view.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void cachedCatalogueShowsFeaturedCardsStripsAndBottomCards() throws Exception {
        cache(CATALOGUE, System.currentTimeMillis(), PromotionLibCommonUtils.getLocale());
        PromotionLibraryActivity activity = home();
        RecyclerView top = activity.findViewById(R.id.recyclerView_top);
        RecyclerView main = activity.findViewById(R.id.recyclerView_main);
        RecyclerView bottom = activity.findViewById(R.id.recyclerView_bottom);
        assertEquals(View.GONE, activity.findViewById(R.id.promo_data_progressBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_net_tip).getVisibility());
        // With this catalogue the counts are two featured cards, one strip and two bottom cards;
        // getChildCount above zero also proves rows were laid out, not merely counted.
        assertEquals(2, top.getAdapter().getItemCount());
        assertTrue(top.getChildCount() > 0);
        assertEquals(1, main.getAdapter().getItemCount());
        List<String> strip = texts(main);
        // The strip's string list is passed as the message so a failure shows what was actually
        // rendered.
        assertTrue(strip.toString(), strip.containsAll(java.util.Arrays.asList("Photo Tools", "Beta", "4.1", "Gamma", "3.9")));
        assertEquals(2, bottom.getAdapter().getItemCount());
        assertTrue(bottom.getChildCount() > 0);

        // Saves an image of the rendered home screen, drawn with the native graphics mode set on
        // the class.
        screenshot(activity.getWindow().getDecorView(), "promotion_home.png");
    }

    @Test
    public void everyFeaturedSubCategorySlotBindsAndALateBannerStaysOnItsOwnCard() throws Exception {
        // A small solid-colour JPEG is written to disk and addressed by a file URI, so the image
        // loader has a real image to decode without a network.
        String banner = "file://" + ScreenTestSupport.writeJpeg(new File("target/games_banner.jpg"), 40, 20, 0x3366cc);
        // Two replacements in the JSON: the unknown field becomes a sub-category list with entries
        // A and B, and the Games category gains the banner URL; with these the top list is
        // expected to hold four items.
        cache(CATALOGUE.replace("\"unknownKey\":7,", "\"subCategories\":[{\"categoryName\":\"A\"},{\"categoryName\":\"B\"}],")
                .replace("{\"categoryName\":\"Games\",", "{\"categoryName\":\"Games\",\"categoryBannerUrl\":\"" + banner + "\","),
                System.currentTimeMillis(), PromotionLibCommonUtils.getLocale());
        PromotionLibraryActivity activity = home();
        RecyclerView top = activity.findViewById(R.id.recyclerView_top);
        assertEquals(4, top.getAdapter().getItemCount());
        // Scrolling to the last position and asserting its holder exists checks that every slot,
        // including the added sub-categories, binds without an exception.
        top.scrollToPosition(3);
        idle();
        assertNotNull(top.findViewHolderForAdapterPosition(3));

        // The Music card's holder is rebound to Games and back while the Games banner loads.
        RecyclerView bottom = activity.findViewById(R.id.recyclerView_bottom);
        BottomCardAdapter.ViewHolder music = (BottomCardAdapter.ViewHolder) bottom.findViewHolderForAdapterPosition(1);
        // The NonViewAware for the banner URI serves only as a lookup key; getLoadingUriForView
        // returns null once no load is pending under that key.
        NonViewAware load = new NonViewAware(banner, new ImageSize(1, 1), ViewScaleType.CROP);
        // The banner load started by the first bind must finish before the holder is rebound, so
        // the rebinding below starts a load of its own.
        assertTrue(ScreenTestSupport.idleUntil(() -> ImageLoader.getInstance().getLoadingUriForView(load) == null));
        // Binding the Music holder to position 0, Games, starts the banner load into it; binding
        // it straight back to position 1 must leave Music's own drawable in place.
        bottom.getAdapter().bindViewHolder(music, 0);
        bottom.getAdapter().bindViewHolder(music, 1);
        Drawable musicPlaceholder = music.mImageView.getDrawable();
        // Waiting again lets the banner load finish; assertSame then proves the finished Games
        // load did not replace the drawable of the holder now showing Music.
        assertTrue(ScreenTestSupport.idleUntil(() -> ImageLoader.getInstance().getLoadingUriForView(load) == null));
        assertSame(musicPlaceholder, music.mImageView.getDrawable());
    }

    @Test
    public void cacheIsUsedOnlyWhenFreshAndInTheSameLocale() {
        String locale = PromotionLibCommonUtils.getLocale();
        long now = System.currentTimeMillis();
        // Four minutes old in the current locale counts as fresh, so the cached content is
        // rendered and the top list gets an adapter.
        cache(CATALOGUE, now - 4 * 60 * 1000, locale);
        assertNotNull(((RecyclerView) home().findViewById(R.id.recyclerView_top)).getAdapter());
        // Six minutes old is stale and ignored; with no server reachable, nothing is rendered and
        // the adapter stays null, so the cut-off lies between four and six minutes.
        cache(CATALOGUE, now - 6 * 60 * 1000, locale);
        assertNull(((RecyclerView) home().findViewById(R.id.recyclerView_top)).getAdapter());
        // A current timestamp is not enough when the stored locale differs from the current one.
        cache(CATALOGUE, now, "xx_XX");
        assertNull(((RecyclerView) home().findViewById(R.id.recyclerView_top)).getAdapter());
    }

    @Test
    public void withoutCacheOrServerTheRetryTipShowsAndRetryRequestsAgain() throws Exception {
        // No cache is written, so the screen must request the catalogue; the request fails in
        // tests and the failure path shows the tip.
        PromotionLibraryActivity activity = home();
        View tip = activity.findViewById(R.id.no_net_tip);
        View progress = activity.findViewById(R.id.promo_data_progressBar);
        waitForVisible(tip);
        assertEquals(View.GONE, progress.getVisibility());

        // The click takes effect at once, hiding the tip and showing the progress bar before the
        // new request fails; the wait then sees the tip return and the bar hide again.
        activity.findViewById(R.id.retry_btn).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitForVisible(tip);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void stripHeaderAndBottomCardOpenTheirCategoryList() {
        cache(CATALOGUE, System.currentTimeMillis(), PromotionLibCommonUtils.getLocale());
        PromotionLibraryActivity activity = home();
        RecyclerView main = activity.findViewById(R.id.recyclerView_main);
        // Clicking the header of the first strip opens the list of that strip's category.
        main.getChildAt(0).findViewById(R.id.product_feature_item).performClick();
        Intent strip = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductTypeActivity.class.getName(), strip.getComponent().getClassName());

        ProductTypeActivity list = Robolectric.buildActivity(ProductTypeActivity.class, strip).setup().get();
        ListView apps = list.findViewById(R.id.promotionlib_allapp_list_lv);
        // Two apps with Gamma second match the strip shown on the home screen, and the list rows
        // show the short description text, here Short Beta.
        assertEquals(2, apps.getAdapter().getCount());
        assertEquals("Gamma", ((AppsBean) apps.getAdapter().getItem(1)).getAppName());
        assertTrue(texts(apps).contains("Short Beta"));

        RecyclerView bottom = activity.findViewById(R.id.recyclerView_bottom);
        // Bottom card 0 is the Games category, whose single app Gamma arrives as a Serializable
        // list under appStoreBean.
        tapRipple((RippleView) bottom.getChildAt(0));
        List<AppsBean> games = (List<AppsBean>) shadowOf(activity).getNextStartedActivity().getSerializableExtra("appStoreBean");
        assertEquals(1, games.size());
        assertEquals("Gamma", games.get(0).getAppName());
    }
}
