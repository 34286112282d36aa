package com.appsflyer.adx;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.appsflyer.adx.utils.NetworkUtils;

class Default$1$1$1 extends WebViewClient {
    private static final String[] strings;
    final Default$1$1 outer;

    Default$1$1$1(Default$1$1 outer) {
        this.outer = outer;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        boolean enabled = AdView.enabled;
        super.onPageFinished(view, url);
        Default ad = this.outer.outer.outer;
        if (!enabled) {
            if (ad.callback != null) {
                this.outer.outer.outer.callback.onDisplayed(new Ad(Default.getAdKey(this.outer.outer.outer), this.outer.outer.outer.adUnitId));
            }

            ad = this.outer.outer.outer;
        }

        NetworkUtils.logAdRequest(ad.context, this.outer.outer.outer.placementId, Default.getAdKey(this.outer.outer.outer), strings[0]);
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

        NetworkUtils.logAdRequest(ad.context, this.outer.outer.outer.placementId, Default.getAdKey(this.outer.outer.outer), strings[2]);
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
