/*
 * Holds the top-level category list, which stays null until setAppStore runs and is returned as
 * stored.
 */
package obtetro.com.promotionlibrary.api;

import java.util.List;

/**
 * Root of the catalogue reply: {"appStore": [categories]}.
 */
public class IAppStoreWrapper {

    private List<AppStoreBean> appStore;

    public List<AppStoreBean> getAppStore() {
        return appStore;
    }

    public void setAppStore(List<AppStoreBean> appStore) {
        this.appStore = appStore;
    }
}
