/*
 * Serializable holder for one downloadable font bundle: its local path, its cover, icon, download
 * and thumbnail data, its version, language and purchase state, and the IFontType entries it
 * contains. Values are only stored and returned, with no checks, so callers set the fields they
 * need and read them back later.
 */
package com.dorreto.api;

import com.dorreto.javabean.OnlineResourceBean;

import java.io.Serializable;
import java.util.List;

public class IFontBundle implements Serializable {

    private String path, coverUrl, iconUrl;
    /**
     * The list passed in is kept as is and returned by getFontTypes, so edits through either
     * reference change this bundle.
     */
    private List<IFontType> fontTypes;
    private String name;
    /**
     * Selection and list position are independent plain values; nothing here keeps only one bundle
     * selected or ties position to a list.
     */
    private boolean selected;
    private String downloadUrl;
    private int position;
    /**
     * Thumbnail entries of the online resource bean's font type, kept by reference.
     */
    private List<OnlineResourceBean.FontBundlesBean.MediaStoreItemThumbnailListBean> thumbnails;
    /**
     * Stored and returned unchanged; no two versions are compared in this class.
     */
    private int version;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public List<OnlineResourceBean.FontBundlesBean.MediaStoreItemThumbnailListBean> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(List<OnlineResourceBean.FontBundlesBean.MediaStoreItemThumbnailListBean> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<IFontType> getFontTypes() {
        return fontTypes;
    }

    public void setFontTypes(List<IFontType> fontTypes) {
        this.fontTypes = fontTypes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * A drawable id for a bundled icon, or -1 when the icon is loaded from iconUrl.
     */
    private int iconResId = -1;
    private String language;
    private boolean purchased;

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
