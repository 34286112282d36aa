package com.obtetro.filter.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtetro.filter.customize.ObteTroGPUImageFilter;

import java.util.List;

/**
 * A filter package as read from its Package.json; the filter list is built afterwards from each
 * filter's filter.json and is not part of the JSON.
 */
public class IGPFilterPkg {

    private String packageName;
    private String packageDescription;
    /**
     * Read from Package.json; the filter list is built afterwards from the filter.json behind each
     * name.
     */
    private List<String> filterNames;
    /**
     * Kept out of JSON reading and writing, and null until setFilterList is called.
     */
    @JsonIgnore
    private List<ObteTroGPUImageFilter> filterList;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageDescription() {
        return packageDescription;
    }

    public void setPackageDescription(String packageDescription) {
        this.packageDescription = packageDescription;
    }

    public List<String> getFilterNames() {
        return filterNames;
    }

    public void setFilterNames(List<String> filterNames) {
        this.filterNames = filterNames;
    }

    public List<ObteTroGPUImageFilter> getFilterList() {
        return filterList;
    }

    public void setFilterList(List<ObteTroGPUImageFilter> filterList) {
        this.filterList = filterList;
    }
}
