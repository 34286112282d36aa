/*
 * Robolectric tests that drive the real screens into ProductDetailActivity end to end. The first
 * seeds the preference cache with a fresh catalogue so the home screen renders without a network.
 * It then taps the second app of the first strip and checks the detail page and its Play Store
 * intent. The second registers a launchable package with the shadow package manager and builds the
 * category list from the parsed catalogue. It checks that an installed app shows Open on both
 * screens and that the button starts its launcher activity. After each screen is built, idle()
 * lets posted work settle before any view is read.
 */
package obtetro.com.promotionlibrary.activity;

import static obtetro.com.promotionlibrary.PromotionTestData.CATALOGUE;
import static obtetro.com.promotionlibrary.PromotionTestData.idle;
import static obtetro.com.promotionlibrary.PromotionTestData.tapRipple;
import static obtetro.com.promotionlibrary.PromotionTestData.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.andexert.library.RippleView;
import com.text.overlay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import obtetro.com.promotionlibrary.manager.PromotionLibraryManager;
import obtetro.com.promotionlibrary.utils.PromotionLibCommonUtils;
import obtetro.com.promotionlibrary.utils.PromotionSPFUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductDetailActivityTest {

    /**
     * Checks that the captured intent targets the detail screen before building it, so a tap that
     * started some other activity fails here instead of in a confusing view assertion; the intent
     * is used as captured, so the activity reads the extras the tapped view put in it.
     */
    private static ProductDetailActivity detail(Intent intent) {
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void stripAppOpensItsDetailAndInstallGoesToThePlayStore() {
        PromotionSPFUtils spf = PromotionSPFUtils.getInstance(RuntimeEnvironment.getApplication());
        // All three cache fields are written because the home screen uses cached content only when
        // its timestamp is recent and its stored locale matches the current one; otherwise it
        // would ask the network and render nothing.
        spf.setSpfPromotionContent(CATALOGUE);
        spf.setSpfPromotionLastUpdateTime(System.currentTimeMillis());
        spf.setSpfPromotionLastLocale(PromotionLibCommonUtils.getLocale());
        PromotionLibraryActivity home = Robolectric.buildActivity(PromotionLibraryActivity.class).setup().get();
        idle();
        RecyclerView main = home.findViewById(R.id.recyclerView_main);
        // Child 0 of the main list is the first strip row, and child 1 of its inner list is
        // expected to be Gamma, the app whose detail page is checked next.
        RecyclerView strip = main.getChildAt(0).findViewById(R.id.item_recyclerview);
        tapRipple((RippleView) strip.getChildAt(1));

        ProductDetailActivity activity = detail(shadowOf(home).getNextStartedActivity());
        // texts gathers the strings of the whole decor view and containsAll ignores order and
        // extra strings, so only the presence of name, rating, price, description and button label
        // is checked.
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList("Gamma", "3.9", "Free", "All about Gamma", "Install")));
        // Gamma is not installed in this test, so the button reads Install and must start an
        // ACTION_VIEW intent aimed at the Play Store package with a market details URI built from
        // the app's package name.
        tapRipple((RippleView) activity.findViewById(R.id.detail_rippleview_install));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(Uri.parse("market://details?id=com.example.gamma"), store.getData());
    }

    @Test
    public void listRowOfAnInstalledAppOpensItsDetailWhoseButtonLaunchesIt() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo alpha = new PackageInfo();
        alpha.packageName = "com.example.alpha";
        // An installed PackageInfo alone does not make the app launchable: the package also needs
        // an activity with a MAIN/LAUNCHER filter, so a launch intent resolves to the component
        // asserted at the end.
        pm.installPackage(alpha);
        ComponentName launcher = new ComponentName("com.example.alpha", "com.example.alpha.Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);

        // The list screen is fed the apps of the first parsed category, passed as a Serializable
        // extra under the key appStoreBean.
        List apps = new PromotionLibraryManager().getPromotionApps(RuntimeEnvironment.getApplication(), CATALOGUE).get(0).getApps();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProductTypeActivity.class).putExtra("appStoreBean", (Serializable) apps);
        ProductTypeActivity list = Robolectric.buildActivity(ProductTypeActivity.class, open).setup().get();
        idle();
        ListView rows = list.findViewById(R.id.promotionlib_allapp_list_lv);
        // subList(0, 4) keeps only the row's first four strings, so the order name, rating, price,
        // action is checked while any later strings are ignored.
        assertEquals(Arrays.asList("Alpha", "4.5", "Free", "Open"), texts(rows.getChildAt(0)).subList(0, 4));
        tapRipple((RippleView) rows.getChildAt(0).findViewById(R.id.list_rippleview_item));

        // The list row starts the detail screen through the application context, so the intent is
        // taken from the application's shadow rather than the list activity's.
        ProductDetailActivity activity = detail(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList("Alpha", "4.5", "All about Alpha", "Open")));
        tapRipple((RippleView) activity.findViewById(R.id.detail_rippleview_install));
        // With Alpha installed the same button reads Open and must start the registered launcher
        // activity instead of the store.
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
