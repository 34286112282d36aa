package com.obtetro.filter.config;

/**
 * The filter packages shipped in assets, each a folder filter/&lt;name&gt;/ holding its
 * Package.json; the folder name is the package name.
 */
public class ObteTroFilterConfig {

    private static final String[] FILTER_PKG_NAMES = {"Basic"};

    public static String[] loadFilterPkgNames() {
        // Returns a copy, so callers cannot change the shipped list.
        return FILTER_PKG_NAMES.clone();
    }
}
