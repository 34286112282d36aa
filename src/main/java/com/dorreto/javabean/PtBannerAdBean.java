/*
 * Holds a list of promotion entries. Each entry is a plain bean of strings, two int ranking values
 * and a display flag, filled by whatever code calls its setters. No method checks, orders or
 * copies values, and each getter returns exactly what was last set.
 */
package com.dorreto.javabean;

import java.util.List;

public class PtBannerAdBean {

    /**
     * Null until set. The getter returns this same list reference, so edits made by the caller
     * show up here.
     */
    private List<AdPromotionsBean> adPromotions;

    public List<AdPromotionsBean> getAdPromotions() {
        return adPromotions;
    }

    public void setAdPromotions(List<AdPromotionsBean> adPromotions) {
        this.adPromotions = adPromotions;
    }

    public static class AdPromotionsBean {

        private String adAppIconURL;
        private String adCta;
        private String adDownloadURL;
        private String adPromotionDescription;
        private String adPromotionURL;
        private String adProductId;
        private String adProductName;
        /**
         * Both ints default to 0 if never set. Nothing in this class sorts entries by rank or
         * interprets the rate.
         */
        private int adRank;
        private int adRate;
        private String adSchemas;
        /**
         * Defaults to false, so an entry whose flag was never set reads false.
         */
        private boolean adDisplay;

        public int getAdRate() {
            return adRate;
        }

        public void setAdRate(int adRate) {
            this.adRate = adRate;
        }

        public int getAdRank() {
            return adRank;
        }

        public void setAdRank(int adRank) {
            this.adRank = adRank;
        }

        public String getAdProductId() {
            return adProductId;
        }

        public void setAdProductId(String adProductId) {
            this.adProductId = adProductId;
        }

        public String getAdProductName() {
            return adProductName;
        }

        public void setAdProductName(String adProductName) {
            this.adProductName = adProductName;
        }

        public String getAdCta() {
            return adCta;
        }

        public void setAdCta(String adCta) {
            this.adCta = adCta;
        }

        public String getAdSchemas() {
            return adSchemas;
        }

        public void setAdSchemas(String adSchemas) {
            this.adSchemas = adSchemas;
        }

        /**
         * Under bean naming, the property name "adAppIconURL" keeps the trailing capitals, because
         * only the first letter after "get" is lowercased.
         */
        public String getAdAppIconURL() {
            return adAppIconURL;
        }

        public void setAdAppIconURL(String adAppIconURL) {
            this.adAppIconURL = adAppIconURL;
        }

        public String getAdPromotionURL() {
            return adPromotionURL;
        }

        public void setAdPromotionURL(String adPromotionURL) {
            this.adPromotionURL = adPromotionURL;
        }

        public String getAdDownloadURL() {
            return adDownloadURL;
        }

        public void setAdDownloadURL(String adDownloadURL) {
            this.adDownloadURL = adDownloadURL;
        }

        public String getAdPromotionDescription() {
            return adPromotionDescription;
        }

        public void setAdPromotionDescription(String adPromotionDescription) {
            this.adPromotionDescription = adPromotionDescription;
        }

        /**
         * This getter and setAdDisplay map to the single property "adDisplay".
         */
        public boolean isAdDisplay() {
            return adDisplay;
        }

        public void setAdDisplay(boolean adDisplay) {
            this.adDisplay = adDisplay;
        }
    }
}
