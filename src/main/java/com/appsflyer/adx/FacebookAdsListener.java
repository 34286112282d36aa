/*
 * Handles load results from the native ads manager for one Facebook instance. On success it builds
 * view attributes and layout params from that instance's config map. It then either adds a
 * scrolling native ad view to the container or passes the next loaded ad to the native listener.
 * After that it notifies the show and display listeners, logs the outcome and counts an impression
 * when the global enabled flag is set. On error it notifies both listeners, logs the failure and
 * writes the placement, error code and message to the log.
 */
package com.appsflyer.adx;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeAdsManager;

import java.util.HashMap;

class FacebookAdsListener implements NativeAdsManager.Listener{

    /**
     * Indexed across both tables: the entries of the first table come first, and numbering
     * continues into the second.
     */
    private static final String[] STRINGS;

    private final Facebook facebook;

    // Each packed table holds XOR-encoded entries; the character after an entry holds the next entry's length.
    static {
        String[] packedTables = {"", ""};
        // Length of each table's first entry; every later length is read from the table itself.
        int[] firstSizes = {13, 15};
        String[] strings = new String[24];
        int count = 0;
        for (int table = 0; table < packedTables.length; table++) {
            String packed = packedTables[table];
            int start = 0;
            int size = firstSizes[table];
            while (true) {
                char[] chars = packed.substring(start, start + size).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 113;
                            break;
                        case 1:
                            key = 88;
                            break;
                        case 2:
                            key = 8;
                            break;
                        case 3:
                            key = 67;
                            break;
                        case 4:
                            key = 44;
                            break;
                        case 5:
                            key = 117;
                            break;
                        default:
                            key = 110;
                            break;
                    }
                    chars[index] = (char) (key ^ chars[index]);
                }
                strings[count++] = new String(chars).intern();
                int next = start + size;
                if (next >= packed.length()) {
                    break;
                }
                size = packed.charAt(next);
                start = next + 1;
            }
        }
        STRINGS = strings;
    }

    FacebookAdsListener(Facebook facebook) {
        this.facebook = facebook;
    }

    @Override
    public void onAdsLoaded() {
        // Read once, so every branch in this callback sees the same value.
        final boolean enabled = AdView.enabled;

        // load custom style and tracking here
        final NativeAdViewAttributes nativeAdViewAttributes = new NativeAdViewAttributes().setAutoplay(true);

        RelativeLayout.LayoutParams lp;
        // Full width and content height, centered vertically in a RelativeLayout parent.
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);

        HashMap<String, String> config = Facebook.getConfig(this.facebook);
        // When enabled, only the background color and top margin are applied, and the other three
        // margins stay 0.
        if (enabled) {
            if (config != null) {
                nativeAdViewAttributes.setBackgroundColor(Color.parseColor(config.get(STRINGS[14])));
            }
            // A value that is not a decimal integer makes parseInt throw NumberFormatException.
            int marginTop = Integer.parseInt(config.get(STRINGS[15]));
            lp.setMargins(0, marginTop, 0, 0);
        } else if (config != null) {
            // Each color is set only when its checked key is present; Color.parseColor accepts
            // forms such as #RRGGBB and throws IllegalArgumentException for unknown colors.
            if (config.get(STRINGS[3]) != null) {
                nativeAdViewAttributes.setTitleTextColor(Color.parseColor(config.get(STRINGS[21])));
            }

            if (config.get(STRINGS[4]) != null) {
                nativeAdViewAttributes.setDescriptionTextColor(Color.parseColor(config.get(STRINGS[5])));
            }

            if (config.get(STRINGS[22]) != null) {
                nativeAdViewAttributes.setButtonColor(Color.parseColor(config.get(STRINGS[9])));
            }

            if (config.get(STRINGS[17]) != null) {
                nativeAdViewAttributes.setButtonTextColor(Color.parseColor(config.get(STRINGS[10])));
            }

            if (config.get(STRINGS[19]) != null) {
                nativeAdViewAttributes.setBackgroundColor(Color.parseColor(config.get(STRINGS[14])));
            }
            // Every margin defaults to 0, so if only the top key is present with "12", the margins
            // become (0, 12, 0, 0).
            int marginLeft = 0;
            int marginRight = 0;
            int marginBottom = 0;
            int marginTop = 0;
            if (config.get(STRINGS[15]) != null) {
                marginLeft = Integer.parseInt(config.get(STRINGS[11]));
            }
            if (config.get(STRINGS[12]) != null) {
                marginRight = Integer.parseInt(config.get(STRINGS[2]));
            }
            if (config.get(STRINGS[16]) != null) {
                marginBottom = Integer.parseInt(config.get(STRINGS[8]));
            }
            if (config.get(STRINGS[20]) != null) {
                marginTop = Integer.parseInt(config.get(STRINGS[0]));
            }
            // setMargins takes the order left, top, right, bottom.
            lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        }

        // A scroll view of ads is built only when not enabled and no native view exists; otherwise
        // the next ad goes to the native listener.
        if (!enabled && Facebook.getNativeView(this.facebook) == null) {
            NativeAdScrollView nativeAdView;
            // An adSize equal to this entry picks the HEIGHT_100 template, and any other value
            // picks HEIGHT_300.
            if (this.facebook.adSize.equals(STRINGS[18])) {
                nativeAdView = new NativeAdScrollView(this.facebook.context, Facebook.getAdsManager(this.facebook), NativeAdView.Type.HEIGHT_100, nativeAdViewAttributes);
            } else {
                nativeAdView = new NativeAdScrollView(this.facebook.context, Facebook.getAdsManager(this.facebook), NativeAdView.Type.HEIGHT_300, nativeAdViewAttributes);
            }
            // Passing lp applies the margins computed above to the added view.
            this.facebook.adContainer.addView(nativeAdView, lp);
        } else {
            NativeAd nativeAd = Facebook.getAdsManager(this.facebook).nextNativeAd();
            OnNativeFacebookListener nativeListener = Facebook.getNativeListener(this.facebook);
            if (enabled || nativeListener != null) {
                nativeListener.onSuccess(nativeAd, this.facebook.adContainer);
            }
        }
        // The show and display callbacks fire only when not enabled.
        if (!enabled && this.facebook.listener != null) {
            this.facebook.listener.onShow();
        }
        if (!enabled && this.facebook.adViewListener != null) {
            this.facebook.adViewListener.onDisplayed(new Ad(Facebook.getNetworkName(this.facebook), this.facebook.placementId));
        }
        NetworkUtils.logAdRequest(this.facebook.context, this.facebook.adUnitId, Facebook.getNetworkName(this.facebook), STRINGS[1]);
        if (enabled) {
            // impressionCount is static on BaseAd, so it is shared by all ad instances.
            BaseAd.impressionCount++;
        }
    }


    @Override
    public void onAdError(AdError adError) {
        // On error, both listeners are notified whenever they are set, whatever the enabled flag.
        if (this.facebook.listener != null) {
            this.facebook.listener.onFalse();
        }
        if (this.facebook.adViewListener != null) {
            this.facebook.adViewListener.onError(new Ad(Facebook.getNetworkName(this.facebook), this.facebook.placementId));
        }
        NetworkUtils.logAdRequest(this.facebook.context, this.facebook.adUnitId, Facebook.getNetworkName(this.facebook), STRINGS[23]);
        // The error code and message are joined with an empty string, so no separator appears
        // between them.
        LogUtils.log(STRINGS[7] + Facebook.getNetworkName(this.facebook) + STRINGS[6] + this.facebook.placementId + STRINGS[13] + adError.getErrorCode() + "" + adError.getErrorMessage());
    }
}
