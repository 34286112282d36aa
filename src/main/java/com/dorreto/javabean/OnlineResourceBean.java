/*
 * Holds a parsed catalogue of downloadable resource bundles in eight categories, as plain mutable
 * beans for a JSON mapper such as Jackson. Only the font and sticker categories have typed element
 * classes, and each other category is a list of untyped elements. Each font or sticker bundle
 * holds metadata strings, an order number, and nested lists of content items and thumbnails, and
 * those items carry order numbers of their own. Nothing here validates, sorts or copies values:
 * each setter stores the reference it is given and each getter returns it, so callers share the
 * same list objects.
 */
package com.dorreto.javabean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * With this setting Jackson skips JSON keys that match no property on this outer type instead of
 * failing. The annotation covers only this class, not the nested bundle, content or thumbnail
 * classes, so unknown keys inside those follow whatever the mapper is configured to do.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OnlineResourceBean {

    /**
     * The six wildcard lists have no element type, so Jackson fills them with generic maps, lists,
     * strings or numbers rather than beans. Each list field stays null when its key is absent from
     * the input.
     */
    private List<?> filterBundles;
    /**
     * Typed list of font bundles, kept in input order. An empty JSON array gives an empty list,
     * but an absent key leaves this null, so check for null before iterating.
     */
    private List<FontBundlesBean> fontBundles;
    private List<?> patternBundles;
    private List<?> shapeBundles;
    /**
     * Typed list of sticker bundles, handled like the font list: kept in input order and null when
     * absent.
     */
    private List<StickerBundlesBean> stickerBundles;
    /**
     * Untyped like the other wildcard lists, so each element has to be inspected and cast by the
     * caller.
     */
    private List<?> templateBundles;
    private List<?> textartBundles;
    private List<?> typographyBundles;

    public List<?> getFilterBundles() {
        return filterBundles;
    }

    public void setFilterBundles(List<?> filterBundles) {
        this.filterBundles = filterBundles;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it are visible through this
     * bean and to every other holder of the reference.
     */
    public List<FontBundlesBean> getFontBundles() {
        return fontBundles;
    }

    public void setFontBundles(List<FontBundlesBean> fontBundles) {
        this.fontBundles = fontBundles;
    }

    public List<?> getPatternBundles() {
        return patternBundles;
    }

    public void setPatternBundles(List<?> patternBundles) {
        this.patternBundles = patternBundles;
    }

    public List<?> getShapeBundles() {
        return shapeBundles;
    }

    public void setShapeBundles(List<?> shapeBundles) {
        this.shapeBundles = shapeBundles;
    }

    public List<StickerBundlesBean> getStickerBundles() {
        return stickerBundles;
    }

    public void setStickerBundles(List<StickerBundlesBean> stickerBundles) {
        this.stickerBundles = stickerBundles;
    }

    public List<?> getTemplateBundles() {
        return templateBundles;
    }

    public void setTemplateBundles(List<?> templateBundles) {
        this.templateBundles = templateBundles;
    }

    public List<?> getTextartBundles() {
        return textartBundles;
    }

    public void setTextartBundles(List<?> textartBundles) {
        this.textartBundles = textartBundles;
    }

    public List<?> getTypographyBundles() {
        return typographyBundles;
    }

    public void setTypographyBundles(List<?> typographyBundles) {
        this.typographyBundles = typographyBundles;
    }

    /**
     * One font bundle, made of two flags, descriptive strings, an order number and three nested
     * lists. Its fields mirror StickerBundlesBean field for field; the two differ only in the
     * element types of their content and thumbnail lists.
     */
    public static class FontBundlesBean {

        /**
         * Primitive flags default to false when the key is missing, so a missing value cannot be
         * told apart from an explicit false.
         */
        private boolean isFeature;
        private boolean isNew;
        /**
         * Identifier and name strings are stored exactly as received; nothing here checks them for
         * uniqueness or emptiness, so two bundles may carry the same id.
         */
        private String mediaStoreItemBundleId;
        private String mediaStoreItemCategoryTypeName;
        private String mediaStoreItemCountry;
        private String mediaStoreItemDecount;
        private String mediaStoreItemDes;
        private String mediaStoreItemName;
        private String mediaStoreItemPkgThumbnailBanner;
        private String mediaStoreItemPkgThumbnailIcon;
        /**
         * Stored as received. Only the accessor spelling decides which JSON key fills it.
         */
        private String mediaStoreItemPkgThumbnailiPad;
        /**
         * Price and the decount value are kept as strings exactly as received; nothing here parses
         * them as numbers, so any formatting is left to the caller.
         */
        private String mediaStoreItemPrice;
        private String mediaStoreItemTypeName;
        private String sceneCategory;
        /**
         * Primitive int, so a missing key yields 0, the same as an explicit 0. The value is only
         * stored; nothing in this class orders bundles by it.
         */
        private int sequence;
        /**
         * Content entries for this bundle, typed as MediaStoreItemContentListBean; null if the key
         * is absent.
         */
        private List<MediaStoreItemContentListBean> mediaStoreItemContentList;
        /**
         * Untyped, so its elements arrive as generic maps or scalars, the same as the outer
         * wildcard lists.
         */
        private List<?> mediaStoreItemTemplateList;
        /**
         * Thumbnail entries in input order; the order numbers inside each entry are not applied to
         * the list.
         */
        private List<MediaStoreItemThumbnailListBean> mediaStoreItemThumbnailList;

        /**
         * Under bean naming, this getter and setIsFeature both map to the property "isFeature":
         * the "is" prefix of a boolean getter is stripped and the rest is lowercased, so the JSON
         * key matches the field name.
         */
        public boolean isIsFeature() {
            return isFeature;
        }

        public void setIsFeature(boolean isFeature) {
            this.isFeature = isFeature;
        }

        /**
         * Maps to the property "isNew" by the same rule as isIsFeature.
         */
        public boolean isIsNew() {
            return isNew;
        }

        public void setIsNew(boolean isNew) {
            this.isNew = isNew;
        }

        public String getMediaStoreItemBundleId() {
            return mediaStoreItemBundleId;
        }

        public void setMediaStoreItemBundleId(String mediaStoreItemBundleId) {
            this.mediaStoreItemBundleId = mediaStoreItemBundleId;
        }

        public String getMediaStoreItemCategoryTypeName() {
            return mediaStoreItemCategoryTypeName;
        }

        public void setMediaStoreItemCategoryTypeName(String mediaStoreItemCategoryTypeName) {
            this.mediaStoreItemCategoryTypeName = mediaStoreItemCategoryTypeName;
        }

        public String getMediaStoreItemCountry() {
            return mediaStoreItemCountry;
        }

        public void setMediaStoreItemCountry(String mediaStoreItemCountry) {
            this.mediaStoreItemCountry = mediaStoreItemCountry;
        }

        public String getMediaStoreItemDecount() {
            return mediaStoreItemDecount;
        }

        public void setMediaStoreItemDecount(String mediaStoreItemDecount) {
            this.mediaStoreItemDecount = mediaStoreItemDecount;
        }

        public String getMediaStoreItemDes() {
            return mediaStoreItemDes;
        }

        public void setMediaStoreItemDes(String mediaStoreItemDes) {
            this.mediaStoreItemDes = mediaStoreItemDes;
        }

        public String getMediaStoreItemName() {
            return mediaStoreItemName;
        }

        public void setMediaStoreItemName(String mediaStoreItemName) {
            this.mediaStoreItemName = mediaStoreItemName;
        }

        public String getMediaStoreItemPkgThumbnailBanner() {
            return mediaStoreItemPkgThumbnailBanner;
        }

        public void setMediaStoreItemPkgThumbnailBanner(String mediaStoreItemPkgThumbnailBanner) {
            this.mediaStoreItemPkgThumbnailBanner = mediaStoreItemPkgThumbnailBanner;
        }

        public String getMediaStoreItemPkgThumbnailIcon() {
            return mediaStoreItemPkgThumbnailIcon;
        }

        public void setMediaStoreItemPkgThumbnailIcon(String mediaStoreItemPkgThumbnailIcon) {
            this.mediaStoreItemPkgThumbnailIcon = mediaStoreItemPkgThumbnailIcon;
        }

        /**
         * The property name becomes "mediaStoreItemPkgThumbnailiPad" because only the first letter
         * after "get" is lowercased; renaming this accessor changes the JSON key it binds to.
         */
        public String getMediaStoreItemPkgThumbnailiPad() {
            return mediaStoreItemPkgThumbnailiPad;
        }

        public void setMediaStoreItemPkgThumbnailiPad(String mediaStoreItemPkgThumbnailiPad) {
            this.mediaStoreItemPkgThumbnailiPad = mediaStoreItemPkgThumbnailiPad;
        }

        public String getMediaStoreItemPrice() {
            return mediaStoreItemPrice;
        }

        public void setMediaStoreItemPrice(String mediaStoreItemPrice) {
            this.mediaStoreItemPrice = mediaStoreItemPrice;
        }

        public String getMediaStoreItemTypeName() {
            return mediaStoreItemTypeName;
        }

        public void setMediaStoreItemTypeName(String mediaStoreItemTypeName) {
            this.mediaStoreItemTypeName = mediaStoreItemTypeName;
        }

        public String getSceneCategory() {
            return sceneCategory;
        }

        public void setSceneCategory(String sceneCategory) {
            this.sceneCategory = sceneCategory;
        }

        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        /**
         * Returns the stored list, not a copy, or null if the key was absent.
         */
        public List<MediaStoreItemContentListBean> getMediaStoreItemContentList() {
            return mediaStoreItemContentList;
        }

        public void setMediaStoreItemContentList(List<MediaStoreItemContentListBean> mediaStoreItemContentList) {
            this.mediaStoreItemContentList = mediaStoreItemContentList;
        }

        public List<?> getMediaStoreItemTemplateList() {
            return mediaStoreItemTemplateList;
        }

        public void setMediaStoreItemTemplateList(List<?> mediaStoreItemTemplateList) {
            this.mediaStoreItemTemplateList = mediaStoreItemTemplateList;
        }

        /**
         * Returns the stored list reference unchanged; no sorting by each entry's sequence happens
         * here.
         */
        public List<MediaStoreItemThumbnailListBean> getMediaStoreItemThumbnailList() {
            return mediaStoreItemThumbnailList;
        }

        public void setMediaStoreItemThumbnailList(List<MediaStoreItemThumbnailListBean> mediaStoreItemThumbnailList) {
            this.mediaStoreItemThumbnailList = mediaStoreItemThumbnailList;
        }

        /**
         * One content item of a font bundle: a name, a URL, a plist string and an order number.
         * Unlike the sticker content type it has no size field.
         */
        public static class MediaStoreItemContentListBean {

            private String mediaStoreContentName;
            /**
             * Kept as a raw string; nothing here parses or loads it.
             */
            private String mediaStoreContentPlist;
            /**
             * Defaults to 0 when absent. Entries keep their input order regardless of this value.
             */
            private int mediaStoreContentSequence;
            private String mediaStoreContentUrl;

            public String getMediaStoreContentName() {
                return mediaStoreContentName;
            }

            public void setMediaStoreContentName(String mediaStoreContentName) {
                this.mediaStoreContentName = mediaStoreContentName;
            }

            public String getMediaStoreContentPlist() {
                return mediaStoreContentPlist;
            }

            public void setMediaStoreContentPlist(String mediaStoreContentPlist) {
                this.mediaStoreContentPlist = mediaStoreContentPlist;
            }

            public int getMediaStoreContentSequence() {
                return mediaStoreContentSequence;
            }

            public void setMediaStoreContentSequence(int mediaStoreContentSequence) {
                this.mediaStoreContentSequence = mediaStoreContentSequence;
            }

            public String getMediaStoreContentUrl() {
                return mediaStoreContentUrl;
            }

            public void setMediaStoreContentUrl(String mediaStoreContentUrl) {
                this.mediaStoreContentUrl = mediaStoreContentUrl;
            }
        }

        /**
         * The only class in this file that implements Serializable, so only its instances can go
         * through Java object serialization. Its fields are all String or int, which serialize
         * without extra code.
         */
        public static class MediaStoreItemThumbnailListBean implements Serializable {

            /**
             * Text label for the thumbnail kind, kept as received. The sticker thumbnail type has
             * no such field.
             */
            private String mediaStoreThumbnailTypeName;
            private String mediaStoreThumbnailUrl;
            /**
             * Order number of this thumbnail, 0 when absent.
             */
            private int sequence;

            public String getMediaStoreThumbnailTypeName() {
                return mediaStoreThumbnailTypeName;
            }

            public void setMediaStoreThumbnailTypeName(String mediaStoreThumbnailTypeName) {
                this.mediaStoreThumbnailTypeName = mediaStoreThumbnailTypeName;
            }

            /**
             * Returns the URL string as received; it is not checked for form or emptiness.
             */
            public String getMediaStoreThumbnailUrl() {
                return mediaStoreThumbnailUrl;
            }

            public void setMediaStoreThumbnailUrl(String mediaStoreThumbnailUrl) {
                this.mediaStoreThumbnailUrl = mediaStoreThumbnailUrl;
            }

            public int getSequence() {
                return sequence;
            }

            public void setSequence(int sequence) {
                this.sequence = sequence;
            }
        }
    }

    /**
     * One sticker bundle with the same metadata fields as FontBundlesBean. Its content and
     * thumbnail lists use the X-suffixed types below: the content type adds a size field and drops
     * the plist string, and the thumbnail type lacks a type name. Because the nested type names
     * differ only by that suffix, code handling both kinds must pick each type carefully.
     */
    public static class StickerBundlesBean {

        /**
         * Same defaults as the font bundle: false for a missing flag.
         */
        private boolean isFeature;
        private boolean isNew;
        private String mediaStoreItemBundleId;
        private String mediaStoreItemCategoryTypeName;
        private String mediaStoreItemCountry;
        private String mediaStoreItemDecount;
        private String mediaStoreItemDes;
        private String mediaStoreItemName;
        private String mediaStoreItemPkgThumbnailBanner;
        private String mediaStoreItemPkgThumbnailIcon;
        private String mediaStoreItemPkgThumbnailiPad;
        private String mediaStoreItemPrice;
        private String mediaStoreItemTypeName;
        private String sceneCategory;
        /**
         * 0 when absent; only stored, not used for ordering here.
         */
        private int sequence;
        /**
         * Typed as the X content class, so font content entries cannot be placed here without
         * conversion.
         */
        private List<MediaStoreItemContentListBeanX> mediaStoreItemContentList;
        private List<?> mediaStoreItemTemplateList;
        /**
         * Thumbnails of the X type, which carry no type name and are not Serializable.
         */
        private List<MediaStoreItemThumbnailListBeanX> mediaStoreItemThumbnailList;

        /**
         * Binds to the JSON key "isFeature", like the font bundle accessor.
         */
        public boolean isIsFeature() {
            return isFeature;
        }

        public void setIsFeature(boolean isFeature) {
            this.isFeature = isFeature;
        }

        /**
         * Binds to "isNew" by the same bean naming rule.
         */
        public boolean isIsNew() {
            return isNew;
        }

        public void setIsNew(boolean isNew) {
            this.isNew = isNew;
        }

        public String getMediaStoreItemBundleId() {
            return mediaStoreItemBundleId;
        }

        public void setMediaStoreItemBundleId(String mediaStoreItemBundleId) {
            this.mediaStoreItemBundleId = mediaStoreItemBundleId;
        }

        public String getMediaStoreItemCategoryTypeName() {
            return mediaStoreItemCategoryTypeName;
        }

        public void setMediaStoreItemCategoryTypeName(String mediaStoreItemCategoryTypeName) {
            this.mediaStoreItemCategoryTypeName = mediaStoreItemCategoryTypeName;
        }

        public String getMediaStoreItemCountry() {
            return mediaStoreItemCountry;
        }

        public void setMediaStoreItemCountry(String mediaStoreItemCountry) {
            this.mediaStoreItemCountry = mediaStoreItemCountry;
        }

        public String getMediaStoreItemDecount() {
            return mediaStoreItemDecount;
        }

        public void setMediaStoreItemDecount(String mediaStoreItemDecount) {
            this.mediaStoreItemDecount = mediaStoreItemDecount;
        }

        public String getMediaStoreItemDes() {
            return mediaStoreItemDes;
        }

        public void setMediaStoreItemDes(String mediaStoreItemDes) {
            this.mediaStoreItemDes = mediaStoreItemDes;
        }

        public String getMediaStoreItemName() {
            return mediaStoreItemName;
        }

        public void setMediaStoreItemName(String mediaStoreItemName) {
            this.mediaStoreItemName = mediaStoreItemName;
        }

        public String getMediaStoreItemPkgThumbnailBanner() {
            return mediaStoreItemPkgThumbnailBanner;
        }

        public void setMediaStoreItemPkgThumbnailBanner(String mediaStoreItemPkgThumbnailBanner) {
            this.mediaStoreItemPkgThumbnailBanner = mediaStoreItemPkgThumbnailBanner;
        }

        public String getMediaStoreItemPkgThumbnailIcon() {
            return mediaStoreItemPkgThumbnailIcon;
        }

        public void setMediaStoreItemPkgThumbnailIcon(String mediaStoreItemPkgThumbnailIcon) {
            this.mediaStoreItemPkgThumbnailIcon = mediaStoreItemPkgThumbnailIcon;
        }

        /**
         * Binds to "mediaStoreItemPkgThumbnailiPad", keeping the lowercase i before the capital P.
         */
        public String getMediaStoreItemPkgThumbnailiPad() {
            return mediaStoreItemPkgThumbnailiPad;
        }

        public void setMediaStoreItemPkgThumbnailiPad(String mediaStoreItemPkgThumbnailiPad) {
            this.mediaStoreItemPkgThumbnailiPad = mediaStoreItemPkgThumbnailiPad;
        }

        public String getMediaStoreItemPrice() {
            return mediaStoreItemPrice;
        }

        public void setMediaStoreItemPrice(String mediaStoreItemPrice) {
            this.mediaStoreItemPrice = mediaStoreItemPrice;
        }

        public String getMediaStoreItemTypeName() {
            return mediaStoreItemTypeName;
        }

        public void setMediaStoreItemTypeName(String mediaStoreItemTypeName) {
            this.mediaStoreItemTypeName = mediaStoreItemTypeName;
        }

        public String getSceneCategory() {
            return sceneCategory;
        }

        public void setSceneCategory(String sceneCategory) {
            this.sceneCategory = sceneCategory;
        }

        /**
         * Returns 0 when the key was missing.
         */
        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        /**
         * Returns the stored list reference, or null if the key was absent.
         */
        public List<MediaStoreItemContentListBeanX> getMediaStoreItemContentList() {
            return mediaStoreItemContentList;
        }

        public void setMediaStoreItemContentList(List<MediaStoreItemContentListBeanX> mediaStoreItemContentList) {
            this.mediaStoreItemContentList = mediaStoreItemContentList;
        }

        public List<?> getMediaStoreItemTemplateList() {
            return mediaStoreItemTemplateList;
        }

        public void setMediaStoreItemTemplateList(List<?> mediaStoreItemTemplateList) {
            this.mediaStoreItemTemplateList = mediaStoreItemTemplateList;
        }

        /**
         * Returns the same list instance the setter stored.
         */
        public List<MediaStoreItemThumbnailListBeanX> getMediaStoreItemThumbnailList() {
            return mediaStoreItemThumbnailList;
        }

        public void setMediaStoreItemThumbnailList(List<MediaStoreItemThumbnailListBeanX> mediaStoreItemThumbnailList) {
            this.mediaStoreItemThumbnailList = mediaStoreItemThumbnailList;
        }

        /**
         * Sticker content item: a name, a URL, an order number and a size, but no plist string,
         * unlike the font content item.
         */
        public static class MediaStoreItemContentListBeanX {

            private String mediaStoreContentName;
            private int mediaStoreContentSequence;
            /**
             * Held in an int, so values above 2147483647 cannot be stored; with default settings
             * Jackson reports an error for such a number. 0 when absent.
             */
            private int mediaStoreContentSize;
            private String mediaStoreContentUrl;

            public String getMediaStoreContentName() {
                return mediaStoreContentName;
            }

            public void setMediaStoreContentName(String mediaStoreContentName) {
                this.mediaStoreContentName = mediaStoreContentName;
            }

            /**
             * 0 when missing; the list holding this entry is not reordered by it.
             */
            public int getMediaStoreContentSequence() {
                return mediaStoreContentSequence;
            }

            public void setMediaStoreContentSequence(int mediaStoreContentSequence) {
                this.mediaStoreContentSequence = mediaStoreContentSequence;
            }

            public int getMediaStoreContentSize() {
                return mediaStoreContentSize;
            }

            public void setMediaStoreContentSize(int mediaStoreContentSize) {
                this.mediaStoreContentSize = mediaStoreContentSize;
            }

            public String getMediaStoreContentUrl() {
                return mediaStoreContentUrl;
            }

            public void setMediaStoreContentUrl(String mediaStoreContentUrl) {
                this.mediaStoreContentUrl = mediaStoreContentUrl;
            }
        }

        /**
         * Sticker thumbnail holding only a URL and an order number. Unlike the font thumbnail
         * type, it does not implement Serializable.
         */
        public static class MediaStoreItemThumbnailListBeanX {

            private String mediaStoreThumbnailUrl;
            /**
             * 0 when absent.
             */
            private int sequence;

            public String getMediaStoreThumbnailUrl() {
                return mediaStoreThumbnailUrl;
            }

            public void setMediaStoreThumbnailUrl(String mediaStoreThumbnailUrl) {
                this.mediaStoreThumbnailUrl = mediaStoreThumbnailUrl;
            }

            public int getSequence() {
                return sequence;
            }

            public void setSequence(int sequence) {
                this.sequence = sequence;
            }
        }
    }
}
