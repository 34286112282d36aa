/*
 * Plain holder for one sticker bundle: its StickerElement entries, a single element, a title and
 * bundle name, a download URL and thumbnails, a list position, and flags for locked, selected,
 * image type and purchased. It has no logic. Each setter stores its value as given and each getter
 * returns it, lists by reference.
 */
package com.dorreto.api;

import com.dorreto.javabean.OnlineResourceBean;

import java.util.List;

public class StickerBundle {

    /**
     * Lock and purchase state are separate flags, and nothing in this class derives one from the
     * other.
     */
    private boolean locked;
    /**
     * The elements of the bundle; getFontStyles returns this same list object, so changes made
     * through it show up here.
     */
    private List<StickerElement> fontStyles;
    private String bundleName;
    private boolean selected;
    private String downloadUrl;
    private int position;
    /**
     * Thumbnail entries of the online resource bean's sticker type, kept by reference.
     */
    private List<OnlineResourceBean.StickerBundlesBean.MediaStoreItemThumbnailListBeanX> thumbnails;
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    private StickerElement fontStyle;

    public void setFontStyle(StickerElement fontStyle) {
        this.fontStyle = fontStyle;
    }

    public List<StickerElement> getFontStyles() {
        return fontStyles;
    }

    public void setFontStyles(List<StickerElement> fontStyles) {
        this.fontStyles = fontStyles;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public List<OnlineResourceBean.StickerBundlesBean.MediaStoreItemThumbnailListBeanX> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(List<OnlineResourceBean.StickerBundlesBean.MediaStoreItemThumbnailListBeanX> thumbnails) {
        this.thumbnails = thumbnails;
    }

    /**
     * A drawable id for a bundled icon, or -1 when the bundle is shown by its first element or
     * its thumbnail URL.
     */
    private int resId = -1;
    private String thumbnailUrl;
    /**
     * A plain flag; inside this class it has no link to resId or thumbnailUrl.
     */
    private boolean imageType;
    private boolean purchased;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public boolean isImageType() {
        return imageType;
    }

    public void setImageType(boolean imageType) {
        this.imageType = imageType;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
