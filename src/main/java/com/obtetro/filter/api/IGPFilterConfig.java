package com.obtetro.filter.api;

import java.util.List;

/**
 * One step of a filter as read from filter.json, e.g.
 * {"filterType": "FILTER_TYPE_LOOKUP", "filterParams": ["lookup.png"]}. The first parameter is an
 * image file in the filter's folder for the lookup and blend types, and a number or colour string
 * for the others.
 */
public class IGPFilterConfig {

    /**
     * Constants must match the "filterType" strings in filter.json exactly; renaming one stops
     * existing files from parsing.
     */
    public enum FilterType {
        FILTER_TYPE_LOOKUP,
        FILTER_TYPE_BLEND_SCREEN,
        FILTER_TYPE_BLEND_MULTIPLE,
        FILTER_TYPE_BLEND_OVERLAY,
        FILTER_TYPE_BLEND_LIGHTEN,
        FILTER_TYPE_BLEND_COLORBURN,
        FILTER_TYPE_BLEND_EXCLUSION,
        FILTER_TYPE_BLEND_HARDLIGHT,
        FILTER_TYPE_BLEND_SOFTLIGHT,
        FILTER_TYPE_BRIGHTNESS,
        FILTER_TYPE_CONTRAST,
        FILTER_TYPE_VIGNETTE,
        FILTER_TYPE_BEAUTY
    }

    private FilterType filterType;
    /**
     * Entries are file names, numbers or colour strings. JSON numbers arrive as Integer or Double
     * depending on the text, e.g. 1 versus 0.5, so readers must convert.
     */
    private List<Object> filterParams;

    public FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public List<Object> getFilterParams() {
        return filterParams;
    }

    public void setFilterParams(List<Object> filterParams) {
        this.filterParams = filterParams;
    }
}
