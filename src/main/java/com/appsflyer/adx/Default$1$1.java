package com.appsflyer.adx;

import android.webkit.WebView;
import android.widget.LinearLayout;

import com.appsflyer.adx.utils.LogUtils;

import org.json.JSONObject;

class Default$1$1 implements Runnable {
    private static final String[] strings;
    final JSONObject json;
    final Default$1 outer;

    Default$1$1(Default$1 outer, JSONObject json) {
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
            webView.setBackgroundColor(0);
            webView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            webView.setWebViewClient(new Default$1$1$1(this));
            webView.setOnLongClickListener(new Default$1$1$2(this));
            JSONObject json = this.json;
            String[] strings = Default$1$1.strings;
            webView.loadData(json.getString(strings[1]), strings[0], strings[2]);
            this.outer.outer.adContainer.addView(webView);
        } catch (Exception e) {
            this.outer.outer.adContainer.removeAllViews();
            LogUtils.logError(e);
            if (!enabled) {
                if (this.outer.outer.callback != null) {
                    this.outer.outer.callback.onError(new Ad(Default.getAdKey(this.outer.outer), this.outer.outer.adUnitId));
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
