package com.appsflyer.adx;

import android.content.Context;
import android.widget.LinearLayout;

import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.InternalAdListerner;

import java.util.HashMap;

public class Default extends BaseAd {
    private HashMap<String, String> params;
    private DeviceInfoUtils deviceInfoUtils;
    private static final String DECODED_TAG;
    private String adKey = DECODED_TAG;

    static {
        // decodes the obfuscated tag string
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 56;
                    break;
                case 4:
                    key = 36;
                    break;
                case 5:
                    key = 124;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        } while (length > index);
        DECODED_TAG = new String(chars).intern();
    }

    public Default(Context context, String adUnitId, String placementId, HashMap<String, String> params, LinearLayout container, OnAdViewListener callback) {
        super(context, adUnitId, placementId, params, container, callback);
        this.params = params;
        deviceInfoUtils = new DeviceInfoUtils(context);
    }

    public void getBanner() {
        if (!AdView.enabled){
            if (adContainer == null)
                return;
        }
        adContainer.removeAllViews();

        new Thread(new Default$1(this)).start();
    }

    public void setAdContainer(LinearLayout adContainer) {
        this.adContainer = adContainer;
    }

    public void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    public void setListener(InternalAdListerner listener){
        this.listener = listener;
    }

    @Override
    public void showAd() {
        getBanner();
    }


    static DeviceInfoUtils getDeviceInfoUtils(Default instance) {
        return instance.deviceInfoUtils;
    }
    static String getAdKey(Default instance) {
        return instance.adKey;
    }
}
