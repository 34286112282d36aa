package com.appsflyer.adx;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.adf.BaseFullscreenAd;
import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.JSONUtils;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.RequestCallback;
import com.appsflyer.adx.utils.UtilsX;

import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterstitialAd {

    // 控制流标志，为0时走正常流程
    public static int flowFlag;
    private final static String errorMessage;
    private Activity activity;
    private String adId;
    private DeviceInfoUtils deviceInfoUtils;
    private RequestCallback requestCallback;

    protected OnLoadListener loadListener;
    protected OnAdListener adListener;

    // 解码错误提示
    static {
        char[] toCharArray = "".toCharArray();
        int length = toCharArray.length;
        int i = 0;
        do {
            char c;
            switch (i % 7) {
                case 0:
                    c = '\f';
                    break;
                case 1:
                    c = '\u001f';
                    break;
                case 2:
                    c = 'R';
                    break;
                case 3:
                    c = 'M';
                    break;
                case 4:
                    c = 'U';
                    break;
                case 5:
                    c = 'C';
                    break;
                default:
                    c = '\u0013';
                    break;
            }
            toCharArray[i] = (char) (c ^ toCharArray[i]);
            i++;
        } while (length > i);
        errorMessage = new String(toCharArray).intern();
    }

    /**
     * 创建一个新的InterstitialAd对象
     *
     * @param context 用于显示广告的上下文，必须是Activity
     * @param adId    广告id
     */
    public InterstitialAd(Context context, String adId) {
        int flag = flowFlag;
        if (flag == 0 && !(context instanceof Activity)) {
            throw new RuntimeException(errorMessage);
        }
        this.activity = (Activity) context;
        this.adId = adId;
        deviceInfoUtils = new DeviceInfoUtils(context);
        requestCallback = new LoadCallback(this);
        if (flag != 0) {
            BaseFullscreenAd.flowCounter++;
            throw new RuntimeException(errorMessage);
        }
    }

    private BaseFullscreenAd createAd(String className, String networkAdId, String adId) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, ClassNotFoundException {
        BaseFullscreenAd baseFullscreenAd = null;
        Class adClass = null;
        try {
            adClass = Class.forName(className, false, InterstitialAd.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return baseFullscreenAd;
        }
        if (!BaseFullscreenAd.class.isAssignableFrom(adClass)) {
            return baseFullscreenAd;
        }
        baseFullscreenAd = (BaseFullscreenAd) adClass.getConstructor(new Class[]{Activity.class, String.class, String.class, OnAdListener.class}).newInstance(new Object[]{activity, networkAdId, adId, adListener});
        return baseFullscreenAd;
    }

    private void handleResponse(final String response) {
        activity.runOnUiThread(new ResponseHandler(this, response));
    }

    /**
     * 加载广告
     */
    public void showAd() {
        new Thread(new AdRequestTask(this)).start();
    }

    /**
     * 设置广告展示的监听器，可用来处理展示和关闭广告
     *
     * @param adListener 用户的OnAdListener类
     */
    public void setAdListener(OnAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * 设置广告引导的监听器，可用来处理是否请求到广告
     *
     * @param loadListener 用户的OnLoadListener类
     */
    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    // 请求回调：成功或失败时都交给handleResponse处理
    private static class LoadCallback implements RequestCallback {
        private final static String[] strings;

        // 解码字符串表
        static {
            String[] strArr = new String[2];
            String packed = "";
            int start = 0;
            int count = 25;
            int index = 0;
            while (true) {
                char[] toCharArray = packed.substring(start, start + count).toCharArray();
                int i = 0;
                do {
                    char c;
                    switch (i % 7) {
                        case 0:
                            c = '{';
                            break;
                        case 1:
                            c = '\u0014';
                            break;
                        case 2:
                            c = 'G';
                            break;
                        case 3:
                            c = '-';
                            break;
                        case 4:
                            c = '<';
                            break;
                        case 5:
                            c = 'Y';
                            break;
                        default:
                            c = '\\';
                            break;
                    }
                    toCharArray[i] = (char) (c ^ toCharArray[i]);
                    i++;
                } while (toCharArray.length > i);
                strArr[index++] = new String(toCharArray).intern();
                int next = start + count;
                if (next >= packed.length()) {
                    break;
                }
                count = packed.charAt(next);
                start = next + 1;
            }
            strings = strArr;
        }

        private final InterstitialAd ad;

        LoadCallback(InterstitialAd ad) {
            this.ad = ad;
        }

        @Override
        public void onCompleted(String response) {
            ad.handleResponse(response);
        }

        @Override
        public void onFailed() {
            String failMsg = strings[1];
            int flag = flowFlag;
            LogUtils.log(strings[0] + failMsg);
            ad.handleResponse(failMsg);
            if (BaseFullscreenAd.flowCounter != 0) {
                flowFlag = flag + 1;
            }
        }
    }

    // 解析服务器返回的广告配置，并按瀑布流依次创建广告
    private static class ResponseHandler implements Runnable {
        private final static String[] strings;

        // 解码字符串表
        static {
            String[] strArr = new String[6];
            String[] packedParts = {"", ""};
            int[] firstCounts = {4, 23};
            int index = 0;
            for (int part = 0; part < packedParts.length; part++) {
                String packed = packedParts[part];
                int start = 0;
                int count = firstCounts[part];
                while (true) {
                    char[] toCharArray = packed.substring(start, start + count).toCharArray();
                    int i = 0;
                    do {
                        char c;
                        switch (i % 7) {
                            case 0:
                                c = '?';
                                break;
                            case 1:
                                c = 't';
                                break;
                            case 2:
                                c = 'F';
                                break;
                            case 3:
                                c = '\u0003';
                                break;
                            case 4:
                                c = 'N';
                                break;
                            case 5:
                                c = '\u0014';
                                break;
                            default:
                                c = ';';
                                break;
                        }
                        toCharArray[i] = (char) (c ^ toCharArray[i]);
                        i++;
                    } while (toCharArray.length > i);
                    strArr[index++] = new String(toCharArray).intern();
                    int next = start + count;
                    if (next >= packed.length()) {
                        break;
                    }
                    count = packed.charAt(next);
                    start = next + 1;
                }
            }
            strings = strArr;
        }

        private final InterstitialAd ad;
        private final String response;

        ResponseHandler(InterstitialAd ad, String response) {
            this.ad = ad;
            this.response = response;
        }

        @Override
        public void run() {
            int flag = flowFlag;
            try {
                LogUtils.log(strings[4] + response);
                JSONObject json = new JSONObject(response);
                int status = json.has(strings[1]) ? 1 : 0;
                boolean checkStatus = true;
                if (flag == 0) {
                    if (status == 0) {
                        checkStatus = false;
                    } else {
                        status = json.getInt(strings[2]);
                    }
                }
                if (checkStatus && status == 0) {
                    if (flag != 0 || ad.loadListener != null) {
                        ad.loadListener.onNoAd();
                    }
                    return;
                }
                JSONArray entries = JSONUtils.sort(json.getJSONArray(strings[3]), new DescendingComparator());
                BaseFullscreenAd firstAd = null;
                BaseFullscreenAd lastAd = null;
                int i = 0;
                do {
                    if (i >= entries.length()) {
                        break;
                    }
                    try {
                        JSONObject entry = (JSONObject) entries.get(i);
                        String className = entry.getString(strings[0]);
                        String networkAdId = entry.getString(strings[5]);
                        if (flag != 0) {
                            break;
                        }
                        if (firstAd == null) {
                            firstAd = ad.createAd(className, networkAdId, ad.adId);
                        } else if (lastAd == null) {
                            lastAd = ad.createAd(className, networkAdId, ad.adId);
                            if (lastAd != null) {
                                final BaseFullscreenAd fallbackAd = lastAd;
                                firstAd.setWaterFallAdListener(new WaterFallAdListener() {
                                    public void onAdLoaded() {
                                    }

                                    public void onAdFailed() {
                                        if (fallbackAd != null) {
                                            fallbackAd.showAd();
                                        }
                                    }
                                });
                            }
                        } else {
                            final BaseFullscreenAd nextAd = ad.createAd(className, networkAdId, ad.adId);
                            lastAd.setWaterFallAdListener(new WaterFallAdListener() {
                                public void onAdLoaded() {
                                }

                                public void onAdFailed() {
                                    if (nextAd != null) {
                                        nextAd.showAd();
                                    }
                                }
                            });
                            lastAd = nextAd;
                        }
                    } catch (Exception e) {
                        LogUtils.log(e);
                    }
                    i++;
                } while (flag == 0);
                // An ad is announced only once one was made; an empty list, or one whose classes
                // can't be made, is no ad.
                if (firstAd == null) {
                    if (flag != 0 || ad.loadListener != null) {
                        ad.loadListener.onNoAd();
                    }
                    return;
                }
                if (flag != 0 || ad.loadListener != null) {
                    ad.loadListener.onAd();
                }
                firstAd.showAd();
            } catch (Exception e) {
                LogUtils.logError(e);
            }
        }
    }

    // 按数值降序排列
    private static class DescendingComparator implements Comparator<JSONObject> {
        private final static String[] strings;

        // 解码字符串表
        static {
            String[] strArr = new String[2];
            String packed = "";
            int start = 0;
            int count = 8;
            int index = 0;
            while (true) {
                char[] toCharArray = packed.substring(start, start + count).toCharArray();
                int i = 0;
                do {
                    char c;
                    switch (i % 7) {
                        case 0:
                            c = 'G';
                            break;
                        case 1:
                            c = 'V';
                            break;
                        case 2:
                            c = '\b';
                            break;
                        case 3:
                            c = '\u000b';
                            break;
                        case 4:
                            c = '*';
                            break;
                        case 5:
                            c = '\u0010';
                            break;
                        default:
                            c = 'K';
                            break;
                    }
                    toCharArray[i] = (char) (c ^ toCharArray[i]);
                    i++;
                } while (toCharArray.length > i);
                strArr[index++] = new String(toCharArray).intern();
                int next = start + count;
                if (next >= packed.length()) {
                    break;
                }
                count = packed.charAt(next);
                start = next + 1;
            }
            strings = strArr;
        }

        @Override
        public int compare(JSONObject lhs, JSONObject rhs) {
            return rhs.optInt(strings[1], 0) - lhs.optInt(strings[0], 0);
        }
    }

    // 请求广告配置
    private static class AdRequestTask implements Runnable {
        private final static String[] strings;

        // 解码字符串表
        static {
            String[] strArr = new String[3];
            String packed = "";
            int start = 0;
            int count = 13;
            int index = 0;
            while (true) {
                char[] toCharArray = packed.substring(start, start + count).toCharArray();
                int i = 0;
                do {
                    char c;
                    switch (i % 7) {
                        case 0:
                            c = '(';
                            break;
                        case 1:
                            c = '\u0018';
                            break;
                        case 2:
                            c = '\u0002';
                            break;
                        case 3:
                            c = 't';
                            break;
                        case 4:
                            c = '!';
                            break;
                        case 5:
                            c = '\u0007';
                            break;
                        default:
                            c = 'a';
                            break;
                    }
                    toCharArray[i] = (char) (c ^ toCharArray[i]);
                    i++;
                } while (toCharArray.length > i);
                strArr[index++] = new String(toCharArray).intern();
                int next = start + count;
                if (next >= packed.length()) {
                    break;
                }
                count = packed.charAt(next);
                start = next + 1;
            }
            strings = strArr;
        }

        private final InterstitialAd ad;

        AdRequestTask(InterstitialAd ad) {
            this.ad = ad;
        }

        @Override
        public void run() {
            try {
                Map<String, String> deviceParams = ad.deviceInfoUtils.creatDeviceInfoParams();
                deviceParams.put(strings[2], strings[0]);
                deviceParams.put(strings[1], ad.adId);
                NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(), deviceParams, ad.requestCallback);
            } catch (Exception e) {
                try {
                    LogUtils.log(e);
                } catch (Exception f) {
                    LogUtils.log(f);
                }
            }
        }
    }
}
