/*
 * Loads native ads for one placement and shows them through a FacebookAdsListener bound to this
 * instance. The constructor registers a stored test device id. getNative clears the container,
 * creates a manager for up to 5 ads, attaches the listener, logs the request and starts loading
 * with all media cached. The listener reads this object's config, container, manager, native
 * listener and network name through the static package-level accessors. The container, ad size and
 * listeners set before showAd are the values that callback later uses.
 */
package com.appsflyer.adx;

import android.content.Context;
import android.widget.LinearLayout;

import com.appsflyer.adx.utils.InternalAdListerner;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.UtilsX;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Facebook extends BaseAd {

    /**
     * Filled once by the static initializer: index 1 is the network name, index 2 is logged when a
     * request starts, and index 0 goes with the request log.
     */
    private static final String[] STRINGS;

    private NativeAdsManager adsManager;
    private LinearLayout nativeView;
    private OnNativeFacebookListener nativeListener;
    /**
     * Reading STRINGS here works because the static initializer has finished before any instance
     * is built.
     */
    private String networkName = STRINGS[1];
    private HashMap<String, String> config;

    // Each entry of the packed table is XOR-encoded; the character after an entry holds the next entry's length.
    static {
        String packed = "";
        String[] strings = new String[3];
        int count = 0;
        int start = 0;
        int size = 7;
        while (true) {
            char[] chars = packed.substring(start, start + size).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                // The key depends on the position within the current entry modulo 7, so positions
                // 1 and 8 use the same key.
                switch (index % 7) {
                    case 0:
                        key = 96;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 55;
                        break;
                    case 3:
                        key = 116;
                        break;
                    case 4:
                        key = 2;
                        break;
                    case 5:
                        key = 65;
                        break;
                    default:
                        key = 79;
                        break;
                }
                chars[index] = (char) (key ^ chars[index]);
            }
            strings[count++] = new String(chars).intern();
            int next = start + size;
            // Decoding stops once the length character after an entry would fall at or past the
            // end of the table.
            if (next >= packed.length()) {
                break;
            }
            // The character's numeric value is the next entry's length; a character with code 5
            // means the following five characters form one entry.
            size = packed.charAt(next);
            start = next + 1;
        }
        STRINGS = strings;
    }

    public Facebook(Context context, String adUnitId, String placementId, final HashMap<String, String> config, LinearLayout adContainer, OnAdViewListener listener) {
        super(context, adUnitId, placementId, config, adContainer, listener);
        this.config = config;
        // A device is added only when the stored id is non-empty; the helper is called once to
        // check and again to add.
        if (!UtilsX.getFacebookTestDeviceV2(context).isEmpty()) {
            final List<String> deviceID = new ArrayList<>();
            deviceID.add(UtilsX.getFacebookTestDeviceV2(context));
            AdSettings.addTestDevices(deviceID);
        }
    }

    /**
     * These accessors let FacebookAdsListener read private state of the instance it was built
     * with.
     */
    static HashMap<String, String> getConfig(Facebook facebook) {
        return facebook.config;
    }

    static LinearLayout getNativeView(Facebook facebook) {
        return facebook.nativeView;
    }

    static NativeAdsManager getAdsManager(Facebook facebook) {
        return facebook.adsManager;
    }

    static OnNativeFacebookListener getNativeListener(Facebook facebook) {
        return facebook.nativeListener;
    }

    static String getNetworkName(Facebook facebook) {
        return facebook.networkName;
    }

    // request native ads for the placement and show them in the container
    public void getNative() {
        if (!AdView.enabled && this.adContainer == null) {
            return;
        }
        // Removes any earlier ad view so the container holds only the result of this request.
        this.adContainer.removeAllViews();

        LogUtils.log(STRINGS[2]);
        // Each call replaces the manager, so the listener's later getAdsManager reads see the
        // newest one.
        adsManager = new NativeAdsManager(this.context, this.placementId, 5);

        adsManager.setListener(new FacebookAdsListener(this));

        // The request is logged before loading starts, so this entry comes before the listener's
        // success or error log.
        NetworkUtils.logAdRequest(this.context, adUnitId, this.networkName, STRINGS[0]);
        adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * @param adContainer linear layout to attach native ad view
     */
    public void setAdContainer(LinearLayout adContainer) {
        this.adContainer = adContainer;
    }

    /**
     * The listener compares this value to one table entry to choose the shorter or taller ad
     * template.
     */
    public void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    public void setListener(InternalAdListerner listener) {
        this.listener = listener;
    }

    @Override
    public void showAd() {
        // Each show issues a fresh native request.
        this.getNative();
    }
}
