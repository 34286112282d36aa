package com.appsflyer.adx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.InternalAdListerner;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.UtilsX;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Default extends BaseAd {
    private HashMap<String, String> params;
    private DeviceInfoUtils deviceInfoUtils;
    private static final String DECODED_TAG;
    private String networkName = DECODED_TAG;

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

        new Thread(new BannerRequestTask(this)).start();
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
    static String getNetworkName(Default instance) {
        return instance.networkName;
    }

    private static class BannerRequestTask implements Runnable {
        private static final String[] strings;
        final Default outer;

        BannerRequestTask(Default outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            boolean enabled = AdView.enabled;

            try {
                Map<String, String> params = Default.getDeviceInfoUtils(this.outer).creatDeviceInfoParams();
                params.put(strings[5], strings[1]);
                params.put(strings[6], this.outer.placementId);
                params.put(strings[0], this.outer.adUnitId);
                params.put(strings[3], strings[7]);
                NetworkUtils.logAdRequest(this.outer.context, this.outer.placementId, Default.getNetworkName(this.outer), strings[8]);
                String response = NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(), params);
                JSONObject json = new JSONObject(response);
                if (!enabled) {
                    if (json.has(strings[9]) && json.getInt(strings[2]) == 0) {
                        NetworkUtils.logAdRequest(this.outer.context, this.outer.placementId, Default.getNetworkName(this.outer), strings[4]);
                        return;
                    }

                    ((Activity) this.outer.context).runOnUiThread(new ShowBannerTask(this, json));
                }
            } catch (Exception e) {
                this.outer.adContainer.removeAllViews();
                if (!enabled) {
                    if (this.outer.callback != null) {
                        this.outer.callback.onError(new Ad(Default.getNetworkName(this.outer), this.outer.adUnitId));
                    }
                }
                if (enabled || this.outer.listener != null) {
                    this.outer.listener.onFalse();
                }

                LogUtils.log(e);
            }

        }

        static {
            // decodes the packed string table, stored in two parts
            String[] decoded = new String[10];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char chunkLength = '\u0014';
            int end = -1;
            boolean lastPart = false;

            while (true) {
                int start = end + 1;
                char[] chars = packed.substring(start, start + chunkLength).toCharArray();
                int index = 0;
                do {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 109;
                            break;
                        case 1:
                            key = 20;
                            break;
                        case 2:
                            key = 34;
                            break;
                        case 3:
                            key = 113;
                            break;
                        case 4:
                            key = 47;
                            break;
                        case 5:
                            key = 21;
                            break;
                        default:
                            key = 70;
                            break;
                    }
                    chars[index] = (char) (key ^ chars[index]);
                    index++;
                } while (chars.length > index);

                decoded[count++] = new String(chars).intern();
                end = start + chunkLength;
                if (end < packedLength) {
                    chunkLength = packed.charAt(end);
                    continue;
                }
                if (lastPart) {
                    break;
                }
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0007';
                end = -1;
                lastPart = true;
            }

            strings = decoded;
        }
    }

    private static class ShowBannerTask implements Runnable {
        private static final String[] strings;
        final JSONObject json;
        final BannerRequestTask outer;

        ShowBannerTask(BannerRequestTask outer, JSONObject json) {
            this.outer = outer;
            this.json = json;
        }

        @Override
        public void run() {
            boolean enabled = AdView.enabled;

            try {
                WebView webView = new WebView(this.outer.outer.context);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(false);
                webView.getSettings().setSupportZoom(false);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                webView.setWebViewClient(new BannerWebViewClient(this));
                webView.setOnLongClickListener(new LongClickBlocker(this));
                webView.loadData(json.getString(strings[1]), strings[0], strings[2]);
                this.outer.outer.adContainer.addView(webView);
            } catch (Exception e) {
                this.outer.outer.adContainer.removeAllViews();
                LogUtils.logError(e);
                if (!enabled) {
                    if (this.outer.outer.callback != null) {
                        this.outer.outer.callback.onError(new Ad(Default.getNetworkName(this.outer.outer), this.outer.outer.adUnitId));
                    }
                }
                if (enabled || this.outer.outer.listener != null) {
                    this.outer.outer.listener.onFalse();
                }
            }

        }

        static {
            // decodes the packed string table
            String[] decoded = new String[3];
            int packedLength = "".length();
            int end = -1;
            char chunkLength = '\u0018';
            int count = 0;

            while (true) {
                int start = end + 1;
                char[] chars = "".substring(start, start + chunkLength).toCharArray();
                int index = 0;
                do {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 105;
                            break;
                        case 1:
                            key = 113;
                            break;
                        case 2:
                            key = 29;
                            break;
                        case 3:
                            key = 70;
                            break;
                        case 4:
                            key = 5;
                            break;
                        case 5:
                            key = 88;
                            break;
                        default:
                            key = 110;
                            break;
                    }
                    chars[index] = (char) (key ^ chars[index]);
                    index++;
                } while (chars.length > index);

                decoded[count++] = new String(chars).intern();
                end = chunkLength + start;
                if (end < packedLength) {
                    chunkLength = "".charAt(end);
                    continue;
                }
                break;
            }

            strings = decoded;
        }
    }

    private static class BannerWebViewClient extends WebViewClient {
        private static final String[] strings;
        final ShowBannerTask outer;

        BannerWebViewClient(ShowBannerTask outer) {
            this.outer = outer;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            boolean enabled = AdView.enabled;
            super.onPageFinished(view, url);
            Default ad = this.outer.outer.outer;
            if (!enabled) {
                if (ad.callback != null) {
                    this.outer.outer.outer.callback.onDisplayed(new Ad(Default.getNetworkName(this.outer.outer.outer), this.outer.outer.outer.adUnitId));
                }

                ad = this.outer.outer.outer;
            }

            NetworkUtils.logAdRequest(ad.context, this.outer.outer.outer.placementId, Default.getNetworkName(this.outer.outer.outer), strings[0]);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean enabled = AdView.enabled;
            Default ad = this.outer.outer.outer;
            if (!enabled) {
                if (ad.listener != null) {
                    this.outer.outer.outer.listener.onClick();
                }

                ad = this.outer.outer.outer;
            }

            NetworkUtils.logAdRequest(ad.context, this.outer.outer.outer.placementId, Default.getNetworkName(this.outer.outer.outer), strings[2]);
            Intent intent = new Intent(strings[1], Uri.parse(url));
            this.outer.outer.outer.context.startActivity(intent);
            return true;
        }

        static {
            // decodes the packed string table
            String[] decoded = new String[3];
            int packedLength = "".length();
            int end = -1;
            char chunkLength = '\u0007';
            int count = 0;

            while (true) {
                int start = end + 1;
                char[] chars = "".substring(start, start + chunkLength).toCharArray();
                int index = 0;
                do {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 60;
                            break;
                        case 1:
                            key = 127;
                            break;
                        case 2:
                            key = 80;
                            break;
                        case 3:
                            key = 84;
                            break;
                        case 4:
                            key = 97;
                            break;
                        case 5:
                            key = 50;
                            break;
                        default:
                            key = 120;
                            break;
                    }
                    chars[index] = (char) (key ^ chars[index]);
                    index++;
                } while (chars.length > index);

                decoded[count++] = new String(chars).intern();
                end = chunkLength + start;
                if (end < packedLength) {
                    chunkLength = "".charAt(end);
                    continue;
                }
                break;
            }

            strings = decoded;
        }
    }

    private static class LongClickBlocker implements View.OnLongClickListener {
        final ShowBannerTask outer;

        LongClickBlocker(ShowBannerTask outer) {
            this.outer = outer;
        }

        @Override
        public boolean onLongClick(View view) {
            return true;
        }
    }
}
