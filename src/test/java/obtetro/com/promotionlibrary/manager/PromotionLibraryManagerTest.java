/*
 * Robolectric tests of PromotionLibraryManager, which parses the catalogue JSON into categories
 * and apps and asks the package manager which apps are installed. The parser must skip unknown
 * fields, keep an absent sub-category list as null, and return null for an empty store or for
 * non-JSON text. The ordering test installs only Alpha and checks that categories are reordered by
 * whether their first app is installed.
 */
package obtetro.com.promotionlibrary.manager;

import static obtetro.com.promotionlibrary.PromotionTestData.CATALOGUE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import obtetro.com.promotionlibrary.api.AppStoreBean;

@RunWith(RobolectricTestRunner.class)
public class PromotionLibraryManagerTest {

    /**
     * JUnit makes a new test instance for each test method, so the manager and context fields are
     * set up again each time.
     */
    private final PromotionLibraryManager manager = new PromotionLibraryManager();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void parsesTheCatalogueIgnoringUnknownFieldsAndRejectsEmptyOrBrokenReplies() {
        List<AppStoreBean> catalogue = manager.getPromotionApps(context, CATALOGUE);
        assertEquals(3, catalogue.size());
        assertEquals("Featured", catalogue.get(0).getCategoryName());
        assertEquals("Beta", catalogue.get(0).getApps().get(1).getAppName());
        assertEquals("All about Beta", catalogue.get(0).getApps().get(1).getAppDescription().getFullDescription());
        assertNull(catalogue.get(0).getSubCategories());
        assertEquals("Music", catalogue.get(2).getSubCategories().get(1).getCategoryName());
        // An appStore array with no entries is treated like a failed reply and yields null rather
        // than an empty list, so callers must handle null.
        assertNull(manager.getPromotionApps(context, "{\"appStore\":[]}"));
        // Text that is not JSON, such as an error page, also yields null instead of throwing.
        assertNull(manager.getPromotionApps(context, "<html>down</html>"));
    }

    @Test
    public void appIsInstalledOnlyWhenThePackageManagerKnowsIt() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.alpha";
        shadowOf(context.getPackageManager()).installPackage(info);
        assertTrue(manager.isAppInstalled(context, "com.example.alpha"));
        assertFalse(manager.isAppInstalled(context, "com.example.beta"));
        // Empty and null package names both report not installed rather than throwing.
        assertFalse(manager.isAppInstalled(context, ""));
        assertFalse(manager.isAppInstalled(context, null));

        // Categories whose first app is installed go last; one without apps counts as not installed.
        List<AppStoreBean> ordered = manager.getUninstalledPromotionApps(context, CATALOGUE);
        // Alpha is Featured's first app, so Featured moves to the end; a count of three shows that
        // no category is dropped by the reordering.
        assertEquals(3, ordered.size());
        assertEquals("Photo Tools", ordered.get(0).getCategoryName());
        assertEquals("Card", ordered.get(1).getCategoryName());
        assertEquals("Featured", ordered.get(2).getCategoryName());
    }
}
