/*
 * A plain mutable holder for one shop entry, filled through setters and read through getters
 * without checks. The font and sticker thumbnail lists use different nested types of
 * OnlineResourceBean, and each has its own getter and setter. Nothing links the two lists, so a
 * list that is never set stays null.
 */
package com.dorreto.javabean;

import java.util.List;

/**
 * One paid bundle of the online resource, as the shop and billing screens list it: name, price,
 * icon address, sku (the bundle id) and the thumbnails of a font or a sticker bundle.
 */
public class IAPBundleBean {

    private String mbundleName;
    /**
     * The price is kept as a display string, so no arithmetic is done on it here.
     */
    private String bundlePrice;
    private String bundleIcon;
    private String bundleSku;
    /**
     * Thumbnails typed for font bundles; null until setItemThumbnailList is called.
     */
    private List<OnlineResourceBean.FontBundlesBean.MediaStoreItemThumbnailListBean> itemThumbnailList;
    /**
     * Thumbnails typed for sticker bundles, kept in a separate list because their nested type
     * differs from the font one.
     */
    private List<OnlineResourceBean.StickerBundlesBean.MediaStoreItemThumbnailListBeanX> stickerItemThumbnailList;

    public String getMbundleName() {
        return mbundleName;
    }

    public void setMbundleName(String mbundleName) {
        this.mbundleName = mbundleName;
    }

    public String getBundlePrice() {
        return bundlePrice;
    }

    public void setBundlePrice(String bundlePrice) {
        this.bundlePrice = bundlePrice;
    }

    public String getBundleIcon() {
        return bundleIcon;
    }

    public void setBundleIcon(String bundleIcon) {
        this.bundleIcon = bundleIcon;
    }

    public String getBundleSku() {
        return bundleSku;
    }

    public void setBundleSku(String bundleSku) {
        this.bundleSku = bundleSku;
    }

    public List<OnlineResourceBean.FontBundlesBean.MediaStoreItemThumbnailListBean> getItemThumbnailList() {
        return itemThumbnailList;
    }

    public void setItemThumbnailList(List<OnlineResourceBean.FontBundlesBean.MediaStoreItemThumbnailListBean> itemThumbnailList) {
        this.itemThumbnailList = itemThumbnailList;
    }

    public List<OnlineResourceBean.StickerBundlesBean.MediaStoreItemThumbnailListBeanX> getStickerItemThumbnailList() {
        return stickerItemThumbnailList;
    }

    public void setStickerItemThumbnailList(List<OnlineResourceBean.StickerBundlesBean.MediaStoreItemThumbnailListBeanX> stickerItemThumbnailList) {
        this.stickerItemThumbnailList = stickerItemThumbnailList;
    }
}
