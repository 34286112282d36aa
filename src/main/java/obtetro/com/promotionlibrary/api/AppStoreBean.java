/*
 * Plain data holder for one node of the catalogue tree, with a getter and setter per field and no
 * checks. Every field starts null and stays null until its setter runs. The sub-category list
 * holds the same type, so categories can nest to any depth.
 */
package obtetro.com.promotionlibrary.api;

import java.util.List;

/**
 * One category of the promotion catalogue: its apps, and sub-categories of the same shape.
 */
public class AppStoreBean {

    private String categoryName;
    /**
     * Typed as Object, so callers must check and cast whatever value was set before using it as
     * text.
     */
    private Object categoryBannerUrl;
    private List<AppsBean> apps;
    private List<AppStoreBean> subCategories;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Object getCategoryBannerUrl() {
        return categoryBannerUrl;
    }

    public void setCategoryBannerUrl(Object categoryBannerUrl) {
        this.categoryBannerUrl = categoryBannerUrl;
    }

    public List<AppsBean> getApps() {
        return apps;
    }

    public void setApps(List<AppsBean> apps) {
        this.apps = apps;
    }

    public List<AppStoreBean> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(List<AppStoreBean> subCategories) {
        this.subCategories = subCategories;
    }
}
