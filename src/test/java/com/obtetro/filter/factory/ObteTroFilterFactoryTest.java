/*
 * Loads filter packages from assets through loadFilterPkgList, which reports to a listener
 * possibly on another thread, so each test waits on a CountDownLatch. The tests check the single
 * Basic package and its filters in order, two overlapping loads, thumbnail lookup, and that
 * LoadFilterTask leaves out a named filter without filter.json. The factory is a static singleton,
 * reset by reflection before each test.
 */
package com.obtetro.filter.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obtetro.filter.api.IGPFilterPkg;
import com.obtetro.filter.customize.ObteTroGPUImageFilter;
import com.text.overlay.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ObteTroFilterFactoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The app's start is still loading on its own factory; this test's loads start from none. */
    @Before
    public void resetFactory() {
        // The field names are passed as strings, so renaming either field in ObteTroFilterFactory
        // breaks this reset only at run time.
        ReflectionHelpers.setStaticField(ObteTroFilterFactory.class, "factory", null);
        ReflectionHelpers.setStaticField(ObteTroFilterFactory.class, "assetManager", null);
    }

    private static List<IGPFilterPkg> await(CountDownLatch latch, List<IGPFilterPkg> delivered) throws InterruptedException {
        // A false return means ten seconds passed without the listener counting down.
        assertTrue("listener was not called", latch.await(10, TimeUnit.SECONDS));
        return delivered;
    }

    /**
     * The listener fills delivered before it counts down, and await reads the list only after the
     * latch opens, so the list returned is complete.
     */
    private List<IGPFilterPkg> load() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        final List<IGPFilterPkg> delivered = new ArrayList<>();
        ObteTroFilterFactory.getInstance().loadFilterPkgList(context, pkgList -> {
            delivered.addAll(pkgList);
            latch.countDown();
        });
        return await(latch, delivered);
    }

    private static List<String> names(List<ObteTroGPUImageFilter> filters) {
        List<String> names = new ArrayList<>();
        for (ObteTroGPUImageFilter filter : filters) {
            names.add(filter.getFilterName());
        }
        return names;
    }

    @Test
    public void loadsThePackagesFromAssetsWithTheirFilters() throws Exception {
        List<IGPFilterPkg> pkgs = load();

        assertEquals(1, pkgs.size());
        IGPFilterPkg pkg = pkgs.get(0);
        assertEquals("Basic", pkg.getPackageName());
        assertEquals("Everyday looks", pkg.getPackageDescription());
        List<String> expected = Arrays.asList("Film", "Warm Glow", "Dusk", "Kid's Day");
        assertEquals(expected, pkg.getFilterNames());
        assertEquals(expected, names(pkg.getFilterList()));
    }

    @Test
    public void aSecondLoadWhileTheFirstRunsGetsThePackagesWithTheirFilters() throws Exception {
        final CountDownLatch latch = new CountDownLatch(2);
        final List<List<ObteTroGPUImageFilter>> delivered = Collections.synchronizedList(new ArrayList<>());
        for (int i = 0; i < 2; i++) {
            ObteTroFilterFactory.getInstance().loadFilterPkgList(context, pkgList -> {
                delivered.add(pkgList.get(0).getFilterList());
                latch.countDown();
            });
        }
        assertTrue("listeners were not called", latch.await(10, TimeUnit.SECONDS));
        for (List<ObteTroGPUImageFilter> filters : delivered) {
            // Both the first load and the overlapping second one must deliver all four filters,
            // not an empty or partial list.
            assertEquals(Arrays.asList("Film", "Warm Glow", "Dusk", "Kid's Day"), names(filters));
        }
    }

    @Test
    public void findsTheThumbnailDrawableByPackageAndFilterName() {
        ObteTroFilterFactory factory = ObteTroFilterFactory.getInstance();
        // Basic and Kid's Day map to basic_kids_day, and BASIC and Warm Glow to basic_warm_glow,
        // so the case of the package name is ignored; an empty filter name finds nothing and gives
        // -1.
        assertEquals(R.drawable.basic_kids_day, factory.getFilterThumbnailResId(context, "Basic", "Kid's Day"));
        assertEquals(R.drawable.basic_warm_glow, factory.getFilterThumbnailResId(context, "BASIC", "Warm Glow"));
        assertEquals(-1, factory.getFilterThumbnailResId(context, "Basic", ""));
    }

    @Test
    public void leavesOutAFilterWithoutFilterJson() throws Exception {
        IGPFilterPkg pkg = load().get(0);
        // Setting the names on a loaded package lets the task run directly with one name that has
        // no filter.json.
        pkg.setFilterNames(Arrays.asList("Missing", "Dusk"));

        final CountDownLatch latch = new CountDownLatch(1);
        final List<IGPFilterPkg> delivered = new ArrayList<>();
        ObteTroFilterFactory factory = ObteTroFilterFactory.getInstance();
        // LoadFilterTask is an inner class, so it is created through the factory instance.
        factory.new LoadFilterTask(pkgList -> {
            delivered.addAll(pkgList);
            latch.countDown();
        }, Collections.singletonList(pkg)).execute();

        assertEquals(Collections.singletonList("Dusk"), names(await(latch, delivered).get(0).getFilterList()));
    }
}
