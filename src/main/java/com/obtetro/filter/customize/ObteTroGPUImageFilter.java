/*
 * Turns a list of IGPFilterConfig entries into one GPUImage filter. The build makes a group that
 * starts with a GPUImageBeautyFilter at the stored beauty level and appends one library filter per
 * recognized config type. That group becomes the second input of an
 * ObteTroGPUImageAlphaBlendFilter created with the stored intensity. The result and the leading
 * beauty filter are kept in fields, so setIntensity and setBeautyLevel act only after
 * getGPUImageFilter has run, and each build replaces both. The setters change the live filters
 * without updating the stored values, so a rebuild uses the constructor's intensity and beauty
 * level again.
 */
package com.obtetro.filter.customize;

import android.content.Context;
import android.util.Log;

import com.obtetro.filter.api.IGPFilterConfig;
import com.obtetro.filter.utils.CommonUtil;
import com.obtetro.filter.utils.ResourceLoadingUtil;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * 这个类的目的，是将GPUImage做的图像处理（滤镜-美颜），{@link IGPFilterConfig}转化为GPUImageFilter
 */
public class ObteTroGPUImageFilter {


    private static final String TAG = ObteTroGPUImageFilter.class.getSimpleName();

    // 创建的滤镜
    private GPUImageFilter gpuImageFilter;
    // 美颜级别，默认2.0f
    private float mBeautyLevel = 2.0f;
    // 滤镜强度
    private float mIntensity = 1.0f;

    // 滤镜名称
    private String mFilterName;

    // 滤镜配置列表
    private List<IGPFilterConfig> mFilterConfigList;
    // 滤镜文件夹路径
    private String mFilterFolderPath;

    // 生成滤镜时，需要存放美颜滤镜。
    private GPUImageBeautyFilter gpuImageBeautyFilter;

    /**
     * Only stores the inputs; no GPUImage object is created until getGPUImageFilter.
     */
    public ObteTroGPUImageFilter(String filterName, List<IGPFilterConfig> filterConfigList, String filterFolderPath, float beautyLevel, float intensity) {
        this.mFilterConfigList = filterConfigList;
        this.mFilterFolderPath = filterFolderPath;
        mBeautyLevel = beautyLevel;
        mIntensity = intensity;
        mFilterName = filterName;
    }

    /**
     * Builds a fresh chain on each call, loading bitmaps from the context again; returns null when
     * the config list is null or empty.
     */
    public GPUImageFilter getGPUImageFilter(Context context) {
        gpuImageFilter = createGPUImageFilterFromConfig(context, mFilterConfigList);
        return gpuImageFilter;
    }

    public void setIntensity(float intensity) {
        if (gpuImageFilter == null) {
            Log.e(TAG, "No valid intensity blend bitmap found.");
        } else {
            // Clamps to the range 0 to 1, e.g. 1.5 becomes 1.0 and −0.2 becomes 0.0. The value is
            // applied only when the built filter is the alpha-blend wrapper, which is what a
            // non-empty config list produces.
            if (intensity < 0)
                intensity = 0.0f;
            else if (intensity > 1.0) {
                intensity = 1.0f;
            }
            if (gpuImageFilter instanceof ObteTroGPUImageAlphaBlendFilter) {
                ((ObteTroGPUImageAlphaBlendFilter)gpuImageFilter).setMix(intensity);
            }
        }
    }

    public void setBeautyLevel(float beautyLevel) {
        // Only the lower end is clamped: −1.0 becomes 0.0 while 5.0 passes unchanged. Only the
        // beauty filter placed first by the last build changes, not any added from
        // FILTER_TYPE_BEAUTY configs.
        if (beautyLevel < 0.0f) {
            beautyLevel = 0.0f;
        }
        // Before the first build there is no beauty filter, and the level is dropped, not stored.
        if (gpuImageBeautyFilter == null) {
            return;
        }
        gpuImageBeautyFilter.setBeautyLevel(beautyLevel);
    }

    public String getFilterName() {
        return mFilterName;
    }

    public void setFilterName(String filterName) {
        mFilterName = filterName;
    }

    private GPUImageFilter createGPUImageFilterFromConfig(Context context, List<IGPFilterConfig> filterConfigList) {
        GPUImageFilter filter = null;
        // A null or empty list skips all work and leaves filter null.
        if (filterConfigList != null && filterConfigList.size() > 0) {
            /**
             * 美颜滤镜首先添加
             * */
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
            gpuImageBeautyFilter = new GPUImageBeautyFilter();
            gpuImageBeautyFilter.setBeautyLevel(mBeautyLevel);
            filterGroup.addFilter(gpuImageBeautyFilter);
            /**
             * 遍历IGPFilterConfig，生成对应的GPUImageFilter对象
             * */
            for (IGPFilterConfig config : filterConfigList) {
                GPUImageFilter configFilter = null;

                // Switching on the enum from getFilterType throws NullPointerException if it is
                // null. Every case reads only the first parameter, so each entry needs at least
                // one or get(0) throws.
                switch (config.getFilterType()) {

                    case FILTER_TYPE_LOOKUP:
                        configFilter = new GPUImageLookupFilter();
                        GPUImageLookupFilter lookup = (GPUImageLookupFilter) configFilter;
                        // The path is the folder path and the first parameter joined with no
                        // separator, e.g. "a/" and "b.png" give "a/b.png"; the blend cases below
                        // load their image the same way.
                        lookup.setBitmap(ResourceLoadingUtil.getLookupBitmap(context, mFilterFolderPath + config.getFilterParams().get(0)));
                        break;

                    case FILTER_TYPE_BLEND_SCREEN:
                        configFilter = new GPUImageScreenBlendFilter();
                        GPUImageScreenBlendFilter sc = (GPUImageScreenBlendFilter) configFilter;
                        sc.setBitmap(ResourceLoadingUtil.getLookupBitmap(context, mFilterFolderPath + config.getFilterParams().get(0)));
                        break;
                    case FILTER_TYPE_BLEND_MULTIPLE:
                        configFilter = new GPUImageMultiplyBlendFilter();
                        GPUImageMultiplyBlendFilter mu = (GPUImageMultiplyBlendFilter) configFilter;
                        mu.setBitmap(ResourceLoadingUtil.getLookupBitmap(context, mFilterFolderPath + config.getFilterParams().get(0)));
                        break;
                    case FILTER_TYPE_BLEND_OVERLAY:
                        configFilter = new GPUImageOverlayBlendFilter();
                        GPUImageOverlayBlendFilter ov = (GPUImageOverlayBlendFilter) configFilter;
                        ov.setBitmap(ResourceLoadingUtil.getLookupBitmap(context, mFilterFolderPath + config.getFilterParams().get(0)));
                        break;
                    case FILTER_TYPE_BLEND_LIGHTEN:
                        configFilter = new GPUImageLightenBlendFilter();
                        GPUImageLightenBlendFilter li = (GPUImageLightenBlendFilter) configFilter;
                        li.setBitmap(ResourceLoadingUtil.getLookupBitmap(context, mFilterFolderPath + config.getFilterParams().get(0)));
                        break;
                    case FILTER_TYPE_BLEND_COLORBURN:
                        configFilter = new GPUImageColorBurnBlendFilter();
                        GPUImageColorBurnBlendFilter co = (GPUImageColorBurnBlendFilter) configFilter;
                        co.setBitmap(ResourceLoadingUtil.getLookupBitmap(context, mFilterFolderPath + config.getFilterParams().get(0)));
                        break;
                    case FILTER_TYPE_BLEND_EXCLUSION:
                        configFilter = new GPUImageExclusionBlendFilter();
                        GPUImageExclusionBlendFilter ex = (GPUImageExclusionBlendFilter) configFilter;
                        ex.setBitmap(ResourceLoadingUtil.getLookupBitmap(context, mFilterFolderPath + config.getFilterParams().get(0)));
                        break;
                    case FILTER_TYPE_BLEND_HARDLIGHT:
                        configFilter = new GPUImageHardLightBlendFilter();
                        GPUImageHardLightBlendFilter hl = (GPUImageHardLightBlendFilter) configFilter;
                        hl.setBitmap(ResourceLoadingUtil.getLookupBitmap(context, mFilterFolderPath + config.getFilterParams().get(0)));
                        break;
                    case FILTER_TYPE_BLEND_SOFTLIGHT:
                        configFilter = new GPUImageSoftLightBlendFilter();
                        GPUImageSoftLightBlendFilter sl = (GPUImageSoftLightBlendFilter) configFilter;
                        sl.setBitmap(ResourceLoadingUtil.getLookupBitmap(context, mFilterFolderPath + config.getFilterParams().get(0)));
                        break;


                    case FILTER_TYPE_BRIGHTNESS:
                        configFilter = new GPUImageBrightnessFilter();
                        GPUImageBrightnessFilter bright = (GPUImageBrightnessFilter) configFilter;
                        // The parameter must be a String holding a float, e.g. "0.2" gives 0.2f.
                        // Anything else throws ClassCastException or NumberFormatException and
                        // aborts the whole build.
                        bright.setBrightness(Float.parseFloat((String) config.getFilterParams().get(0)));
                        break;
                    case FILTER_TYPE_CONTRAST:
                        configFilter = new GPUImageContrastFilter();
                        GPUImageContrastFilter contrast = (GPUImageContrastFilter) configFilter;
                        contrast.setContrast(Float.parseFloat((String) config.getFilterParams().get(0)));
                        break;
                    case FILTER_TYPE_VIGNETTE:
                        configFilter = new GPUImageVignetteFilter();
                        GPUImageVignetteFilter vignette = (GPUImageVignetteFilter) configFilter;
                        vignette.setVignetteColor(CommonUtil.parseRGBFromString((String) config.getFilterParams().get(0)));
                        break;
                    case FILTER_TYPE_BEAUTY:
                        configFilter = new GPUImageBeautyFilter();
                        GPUImageBeautyFilter beauty = (GPUImageBeautyFilter) configFilter;
                        // Parsed as an int, so "2" works but "2.5" throws NumberFormatException.
                        beauty.setBeautyLevel(Integer.parseInt((String) config.getFilterParams().get(0)));
                        break;
                }
                // A type with no case here leaves configFilter null and is skipped without notice.
                if (configFilter != null) {
                    filterGroup.addFilter(configFilter);
                }
            }
            // ObteTroGPUImageAlphaBlendFilter接受第二输入的滤镜组的图片，与主滤镜的图片进行透明度混合，
            // 以此控制滤镜强度。
            if (filterGroup != null && filterGroup.getMergedFilters() != null && filterGroup.getMergedFilters().size() > 0) {
                // mIntensity goes in unclamped here, unlike values passed through setIntensity.
                filter = new ObteTroGPUImageAlphaBlendFilter(mIntensity);
                ((ObteTroGPUImageAlphaBlendFilter) filter).setFilterSecondInput(filterGroup);
            }
        }
        return filter;
    }


}
