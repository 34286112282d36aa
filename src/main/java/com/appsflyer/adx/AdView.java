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
import com.appsflyer.adx.utils.InternalAdListerner;
import com.appsflyer.adx.utils.JSONUtils;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.RequestCallback;
import com.appsflyer.adx.utils.UtilsX;

import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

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
        handler.post(new ResponseHandler(this, response));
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
        requestCallback = new LoadCallback(this);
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
            refreshRunnable = new RefreshTask(this);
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
        new Thread(new AdRequestTask(this)).start();
    }

    private static class AdRequestTask implements Runnable {
        final AdView adView;

        private static final String[] strings;

        // decodes the obfuscated string table
        static {
            String[] decoded = new String[4];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            char chunkLength = '\u0006';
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
                                        dataLength = ""
                                                .length();
                                        chunkLength = '\r';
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
                                    key = 112;
                                    break;
                                case 1:
                                    key = 92;
                                    break;
                                case 2:
                                    key = 61;
                                    break;
                                case 3:
                                    key = 113;
                                    break;
                                case 4:
                                    key = 12;
                                    break;
                                case 5:
                                    key = 83;
                                    break;
                                default:
                                    key = 83;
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

        AdRequestTask(AdView adView) {
            this.adView = adView;
        }

        public void run() {

            boolean enabled = AdView.enabled;

            if(!enabled)
            {
                if(UtilsX.APP_IN_BACKGROUND)
                {
                    LogUtils.log(strings[3]);
                    return;
                }

                try {
                    Map<String, String> deviceParams = AdView.getDeviceInfoUtils(adView).creatDeviceInfoParams();
                    deviceParams.put(strings[0], strings[2]);
                    deviceParams.put(strings[1], AdView.getPlacementId(adView));
                    NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(), deviceParams, AdView.getRequestCallback(adView));
                } catch (Exception e) {
                    LogUtils.log(e);
                }
            }
        }
    }

    private static class ResponseHandler implements Runnable {
        private static final String[] strings;
        final AdView adView;
        final String response;

        // decodes the obfuscated string table
        static {
            String[] decoded = new String[6];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            char chunkLength = '\u0004';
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
                                        chunkLength = '\u0006';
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
                                    key = 68;
                                    break;
                                case 1:
                                    key = 85;
                                    break;
                                case 2:
                                    key = 79;
                                    break;
                                case 3:
                                    key = 32;
                                    break;
                                case 4:
                                    key = 126;
                                    break;
                                case 5:
                                    key = 72;
                                    break;
                                default:
                                    key = 58;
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

        ResponseHandler(AdView adView, String response) {
            this.adView = adView;
            this.response = response;
        }

        public void run() {

            BaseAd ad = null;

            boolean enabled = AdView.enabled;

            try {
                LogUtils.log(strings[3] + response);
                JSONObject jsonObject = new JSONObject(response);

                String arrayKey = strings[5];
                if (!enabled)
                {
                    if (jsonObject.has(arrayKey) && jsonObject.getInt(strings[4]) == 0)
                    {
                        return;
                    }
                    arrayKey = strings[2];
                }

                JSONArray array = JSONUtils.sort(jsonObject.getJSONArray(arrayKey), new DescendingComparator(this));

                // the ads are chained in sorted order; each one falls back to the next when it fails
                BaseAd firstAd = null;
                BaseAd lastAd = null;
                for ( int i = 0; i < array.length(); i ++ )
                {
                    try {
                        JSONObject aBanner = (JSONObject) array.get(i);
                        String className = aBanner.getString(strings[0]);
                        String adId = aBanner.getString(strings[1]);
                        if(enabled) break;

                        if (firstAd == null) {
                            firstAd = AdView.loadAdInstance(adView, className, adId);
                        } else if (lastAd == null) {
                            lastAd = AdView.loadAdInstance(adView, className, adId);
                            firstAd.setListener(new FallbackToSecondAd(this, lastAd));
                        } else {
                            ad = AdView.loadAdInstance(adView, className, adId);
                            lastAd.setListener(new FallbackToNextAd(this, ad));
                            lastAd = ad;
                        }
                    }
                    catch (Exception e) {
                        LogUtils.log(e);
                        if (enabled) break;
                    }
                }

                if (firstAd != null)
                    firstAd.showAd();
            }
            catch (Exception e) {
                LogUtils.log(e);
            }
        }
    }

    private static class DescendingComparator implements Comparator {
        private static final String[] strings;
        final ResponseHandler outer;

        // decodes the obfuscated string table
        static {
            String[] decoded = new String[2];
            int dataLength = "".length();
            int offset = -1;
            char chunkLength = '\b';
            int count = 0;
            chunks: while (true) {
                int start = offset + 1;
                char[] chars = "".substring(start, start + chunkLength)
                        .toCharArray();
                int charCount = chars.length;
                int position;
                int state;
                if (charCount <= 1) {
                    position = 0;
                    state = 0;
                } else {
                    position = 0;
                    state = 1;
                }
                while (true) {
                    if (state == 0) {
                        int index = position;
                        char[] buffer = chars;
                        while (true) {
                            char ch = buffer[position];
                            int key;
                            switch (index % 7) {
                                case 0:
                                    key = 124;
                                    break;
                                case 1:
                                    key = 63;
                                    break;
                                case 2:
                                    key = 85;
                                    break;
                                case 3:
                                    key = 116;
                                    break;
                                case 4:
                                    key = 105;
                                    break;
                                case 5:
                                    key = 7;
                                    break;
                                default:
                                    key = 110;
                                    break;
                            }
                            buffer[position] = (char) (key ^ ch);
                            position = index + 1;
                            if (charCount != 0) {
                                break;
                            }
                            buffer = chars;
                            index = position;
                            position = charCount;
                        }
                        state = 1;
                        continue;
                    }
                    if (charCount <= position) {
                        String value = new String(chars).intern();
                        int nextCount = count + 1;
                        decoded[count] = value;
                        offset = chunkLength + start;
                        if (offset < dataLength) {
                            chunkLength = "".charAt(offset);
                            count = nextCount;
                            break;
                        }
                        strings = decoded;
                        break chunks;
                    }
                    state = 0;
                }
            }
        }

        DescendingComparator(ResponseHandler outer) {
            this.outer = outer;
        }

        public int compare(Object first, Object second) {
            JSONObject firstObject = (JSONObject) first;
            JSONObject secondObject = (JSONObject) second;

            return secondObject.optInt(strings[0], 0) - firstObject.optInt(strings[1], 0);
        }
    }

    private static class FallbackToSecondAd implements InternalAdListerner {
        final ResponseHandler outer;
        final BaseAd ad;

        FallbackToSecondAd(ResponseHandler outer, BaseAd ad) {
            this.outer = outer;
            this.ad = ad;
        }

        public void onClick() {
        }

        public void onFalse() {
            if (this.ad != null)
                this.ad.showAd();
        }

        public void onShow() {
        }
    }

    private static class FallbackToNextAd implements InternalAdListerner {
        final ResponseHandler outer;
        final BaseAd ad;

        FallbackToNextAd(ResponseHandler outer, BaseAd ad) {
            this.outer = outer;
            this.ad = ad;
        }

        public void onClick() {
        }

        public void onFalse() {
            if (this.ad != null)
                this.ad.showAd();
        }

        public void onShow() {
        }
    }

    private static class LoadCallback implements RequestCallback {
        private static final String[] strings;
        final AdView adView;

        // decodes the obfuscated string table
        static {
            String[] decoded = new String[3];
            int dataLength = ""
                    .length();
            int offset = -1;
            char chunkLength = '\u0011';
            int count = 0;
            chunks: while (true) {
                int start = offset + 1;
                char[] chars = ""
                        .substring(start, start + chunkLength).toCharArray();
                int charCount = chars.length;
                int position;
                int state;
                if (charCount <= 1) {
                    position = 0;
                    state = 0;
                } else {
                    position = 0;
                    state = 1;
                }
                while (true) {
                    if (state == 0) {
                        int index = position;
                        char[] buffer = chars;
                        while (true) {
                            char ch = buffer[position];
                            int key;
                            switch (index % 7) {
                                case 0:
                                    key = 81;
                                    break;
                                case 1:
                                    key = 97;
                                    break;
                                case 2:
                                    key = 33;
                                    break;
                                case 3:
                                    key = 69;
                                    break;
                                case 4:
                                    key = 9;
                                    break;
                                case 5:
                                    key = 66;
                                    break;
                                default:
                                    key = 75;
                                    break;
                            }
                            buffer[position] = (char) (key ^ ch);
                            position = index + 1;
                            if (charCount != 0) {
                                break;
                            }
                            buffer = chars;
                            index = position;
                            position = charCount;
                        }
                        state = 1;
                        continue;
                    }
                    if (charCount <= position) {
                        String value = new String(chars).intern();
                        int nextCount = count + 1;
                        decoded[count] = value;
                        offset = chunkLength + start;
                        if (offset < dataLength) {
                            chunkLength = ""
                                    .charAt(offset);
                            count = nextCount;
                            break;
                        }
                        strings = decoded;
                        break chunks;
                    }
                    state = 0;
                }
            }
        }

        LoadCallback(AdView adView) {
            this.adView = adView;
        }

        public void onCompleted(String response) {
            LogUtils.log(strings[0] + response);
            AdView.deliverResponse(adView, response);
        }

        public void onFailed() {
            String failMsg = strings[1];
            LogUtils.log(strings[2] + failMsg);
            AdView.deliverResponse(adView, failMsg);
        }
    }

    private static class RefreshTask implements Runnable {
        private static final String keyName;
        final AdView adView;

        // decodes the obfuscated config key
        static {
            char[] chars = "".toCharArray();
            int charCount = chars.length;
            int position = 0;
            if (charCount <= 1 || charCount > position) {
                do {
                    int index = position;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[position];
                        int key;
                        switch (index % 7) {
                            case 0:
                                key = 32;
                                break;
                            case 1:
                                key = 116;
                                break;
                            case 2:
                                key = 40;
                                break;
                            case 3:
                                key = 66;
                                break;
                            case 4:
                                key = 28;
                                break;
                            case 5:
                                key = 76;
                                break;
                            default:
                                key = 70;
                                break;
                        }
                        buffer[position] = (char) (key ^ ch);
                        position = index + 1;
                        if (charCount != 0) {
                            break;
                        }
                        buffer = chars;
                        index = position;
                        position = charCount;
                    }
                } while (charCount > position);
            }
            keyName = new String(chars).intern();
        }

        RefreshTask(AdView adView) {
            this.adView = adView;
        }

        public void run() {
            adView.showAd();
            AdView.getHandler(adView).postDelayed(this, Long.parseLong((String) AdView.getConfig(adView).get(keyName)));
        }
    }
}
