package com.appsflyer.adx;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.RequestCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class AdView extends RelativeLayout {

    public static boolean enabled;

    private static final String[] strings;

    public final static String AD_REFRESH;
    /**
     * This is the internal view where the ad's views will be displayed.
     */
    private LinearLayout adContainer;
    protected OnAdViewListener adListener;
    /**
     * Used for posting updates to the UI thread.
     */
    private Handler handler;

    /**
     * Receives the response of the ad configuration request.
     */
    private RequestCallback requestCallback;
    private Context context;

    /**
     * The ad unit id that represents this ad.
     */
    private String placementId = "";

    /**
     * Configuration values passed on to the loaded ads.
     */
    private HashMap<String, String> config = new HashMap<>();

    /**
     * Device information sent with the ad request.
     */
    private DeviceInfoUtils deviceInfoUtils;

    /**
     * Reloads the ad on the configured interval; it runs only while this view is in a window.
     */
    private Runnable refreshRunnable;

    // decodes the obfuscated string table
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\n';
        int offset = -1;
        chunks: while (true) {
            int start = offset + 1;
            String chunk = data.substring(start, start + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        if (charCount <= position) {
                            String value = new String(chars).intern();
                            int nextCount;
                            int end;
                            switch (stage) {
                                case 0:
                                    nextCount = count + 1;
                                    decoded[count] = value;
                                    end = start + chunkLength;
                                    if (end < dataLength) {
                                        chunkLength = data.charAt(end);
                                        break;
                                    }
                                    strings = decoded;
                                    AD_REFRESH = AdView.strings[0];
                                    break chunks;
                                default:
                                    nextCount = count + 1;
                                    decoded[count] = value;
                                    offset = start + chunkLength;
                                    if (offset < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        count = nextCount;
                                        continue chunks;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\n';
                                    end = -1;
                                    break;
                            }
                            start = end + 1;
                            chunk = data.substring(start, start + chunkLength);
                            count = nextCount;
                            stage = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int index = position;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[position];
                        int key;
                        switch (index % 7) {
                            case 0:
                                key = 119;
                                break;
                            case 1:
                                key = 51;
                                break;
                            case 2:
                                key = 55;
                                break;
                            case 3:
                                key = 29;
                                break;
                            case 4:
                                key = 6;
                                break;
                            case 5:
                                key = 27;
                                break;
                            default:
                                key = 117;
                                break;
                        }
                        buffer[position] = (char) (key ^ ch);
                        position = index + 1;
                        if (charCount != 0) {
                            state = 1;
                            break;
                        }
                        buffer = chars;
                        index = position;
                        position = charCount;
                    }
                }
            }
        }
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            TextView textView = new TextView(context);
            textView.setText(strings[1]);
            this.addView(textView);
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            layoutParams.height = 350;
            textView.setLayoutParams(layoutParams);
        } else {
            this.context = context;
            initAdContainer();
            init();
        }
    }

    public AdView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
        this.context = context;
        initAdContainer();
        init();
    }

    public AdView(Context context, String placementId, HashMap<String, String> config) {
        super(context);
        this.placementId = placementId;
        this.config = config;
        this.context = context;
        initAdContainer();
        init();
    }

    static BaseAd loadAdInstance(AdView adView, String className, String adId) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, ClassNotFoundException {
        return adView.createAd(className, adId);
    }

    private BaseAd createAd(String className, String adId) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, ClassNotFoundException {

        BaseAd baseAd = null;

        Class<?> clazz;
        try {
            clazz = Class.forName(className, false, AdView.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }

        Class<? extends BaseAd> adClass = clazz.asSubclass(BaseAd.class);

        baseAd = adClass.getConstructor(Context.class, String.class, String.class, HashMap.class, LinearLayout.class, OnAdViewListener.class).newInstance(context, adId, placementId, config, adContainer, this.adListener);

        return baseAd;
    }

    static DeviceInfoUtils getDeviceInfoUtils(AdView adView) {
        return adView.deviceInfoUtils;
    }

    private void initAdContainer() {
        adContainer = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adContainer.setLayoutParams(layoutParams);
        this.addView(adContainer);
    }

    static void deliverResponse(AdView adView, String response) {
        adView.postResponse(response);
    }

    private void postResponse(String response) {
        handler.post(new AdView$2(this, response));
    }

    static String getPlacementId(AdView adView) {
        return adView.placementId;
    }

    static RequestCallback getRequestCallback(AdView adView) {
        return adView.requestCallback;
    }

    static HashMap getConfig(AdView adView) {
        return adView.config;
    }

    static Handler getHandler(AdView adView) {
        return adView.handler;
    }

    public void init() {

        boolean enabled = AdView.enabled;

        this.handler = new Handler(context.getMainLooper());

        this.deviceInfoUtils = new DeviceInfoUtils(context);
        requestCallback = new AdView$3(this);
        if (enabled || this.placementId == null || "".equals(this.placementId)) {
            // fall back to the placement id from the manifest meta-data
            try {
                ApplicationInfo appInfo = null;
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle aBundle = appInfo.metaData;
                if (aBundle != null) {
                    this.placementId = aBundle.get(strings[2]).toString();
                }
            } catch (Exception e) {
                LogUtils.log(e);
            }
        }
        if (enabled || this.placementId == null || "".equals(this.placementId)) {
            this.placementId = strings[5];
            LogUtils.log(new Exception(strings[3] + this.placementId));
        }
        if (enabled) {
            this.showAd();
            return;
        }
        if (config.containsKey(strings[4]) && !config.get(strings[0]).equals("")) {
            refreshRunnable = new AdView$4(this);
            handler.postDelayed(refreshRunnable, 0L);
            return;
        }
        this.showAd();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (refreshRunnable != null)
            handler.removeCallbacks(refreshRunnable);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setAdContainer(LinearLayout adContainer) {
        this.adContainer = adContainer;
    }

    public void setAdListener(OnAdViewListener adListener) {
        this.adListener = adListener;
    }

    public void setConfig(HashMap<String, String> config) {
        this.config = config;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void showAd() {
        new Thread(new AdView$1(this)).start();
    }
}
