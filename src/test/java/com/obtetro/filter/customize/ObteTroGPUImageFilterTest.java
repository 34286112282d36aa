/*
 * Builds filters from the Basic package's assets and inspects what getGPUImageFilter returns: an
 * ObteTroGPUImageAlphaBlendFilter whose second input is a filter group made from the filter's JSON
 * config. The blend's mix follows setIntensity, clamped to 0..1, and an empty config yields null.
 * The assetFilter and chain helpers are the shared path from a named asset folder to the flattened
 * list of filters.
 */
package com.obtetro.filter.customize;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obtetro.filter.utils.ResourceLoadingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

@RunWith(RobolectricTestRunner.class)
public class ObteTroGPUImageFilterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Builds a filter of the shipped package as the factory does, at full intensity. */
    private static ObteTroGPUImageFilter assetFilter(Context context, String name) {
        String folder = "filter/Basic/" + name + "/";
        return new ObteTroGPUImageFilter(name,
                ResourceLoadingUtil.loadingFilterConfig(context.getAssets(), folder + "filter.json"), folder, 2, 1.0f);
    }

    /** The group of filters the blend mixes in, flattened. */
    private static List<GPUImageFilter> chain(GPUImageFilter built) {
        GPUImageFilter second = ((ObteTroGPUImageAlphaBlendFilter) built).getFilterSecondInput();
        // getMergedFilters flattens nested groups, so the indexes used below count leaf filters in
        // order.
        return ((GPUImageFilterGroup) second).getMergedFilters();
    }

    @Test
    public void buildsTheChainItsConfigDescribes() {
        List<GPUImageFilter> film = chain(assetFilter(context, "Film").getGPUImageFilter(context));
        assertEquals(3, film.size());
        assertTrue(film.get(0) instanceof GPUImageBeautyFilter);
        assertEquals(512, ((GPUImageLookupFilter) film.get(1)).getBitmap().getWidth());
        assertEquals(1.2f, ((GPUImageContrastFilter) film.get(2)).getContrast(), 1e-6);

        List<GPUImageFilter> glow = chain(assetFilter(context, "Warm Glow").getGPUImageFilter(context));
        assertEquals(16, ((GPUImageScreenBlendFilter) glow.get(1)).getBitmap().getHeight());
        assertEquals(0.05f, ((GPUImageBrightnessFilter) glow.get(2)).getBrightness(), 1e-6);

        List<GPUImageFilter> dusk = chain(assetFilter(context, "Dusk").getGPUImageFilter(context));
        // The vignette colour is expected as three channel values over 255: 0x20, 0x10 and 0x30
        // give about 0.125, 0.063 and 0.188.
        assertArrayEquals(new float[]{0x20 / 255f, 0x10 / 255f, 0x30 / 255f},
                ((GPUImageVignetteFilter) dusk.get(1)).getVignetteColor(), 1e-6f);

        List<GPUImageFilter> kids = chain(assetFilter(context, "Kid's Day").getGPUImageFilter(context));
        // Kid's Day puts an overlay blend with an image ahead of the beauty filter, while Film
        // puts beauty first, so the order within a chain follows each config.
        assertTrue(((GPUImageTwoInputFilter) kids.get(1)).getBitmap() != null && kids.get(1) instanceof GPUImageOverlayBlendFilter);
        assertTrue(kids.get(2) instanceof GPUImageBeautyFilter);
    }

    @Test
    public void setIntensitySetsTheBlendMixWithinZeroToOne() {
        ObteTroGPUImageFilter filter = assetFilter(context, "Film");
        ObteTroGPUImageAlphaBlendFilter blend = (ObteTroGPUImageAlphaBlendFilter) filter.getGPUImageFilter(context);
        // Built at intensity 1.0, the blend starts fully mixed.
        assertEquals(1.0f, blend.getMix(), 0);

        filter.setIntensity(0.4f);
        assertEquals(0.4f, blend.getMix(), 1e-6);
        // Out-of-range intensities are clamped, so 1.4 gives 1.0 and -0.5 gives 0.0. The blend
        // obtained earlier sees each change, so setIntensity updates that same object.
        filter.setIntensity(1.4f);
        assertEquals(1.0f, blend.getMix(), 0);
        filter.setIntensity(-0.5f);
        assertEquals(0.0f, blend.getMix(), 0);
    }

    @Test
    public void anEmptyConfigBuildsNoFilter() {
        ObteTroGPUImageFilter filter = new ObteTroGPUImageFilter("Empty", new ArrayList<>(), "filter/Basic/Empty/", 2, 1.0f);
        // With no config entries there is no chain to blend, so no filter is built.
        assertNull(filter.getGPUImageFilter(context));
    }
}
