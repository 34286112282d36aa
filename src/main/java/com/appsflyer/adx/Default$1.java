package com.appsflyer.adx;

import android.app.Activity;

import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.UtilsX;

import java.util.Map;

import org.json.JSONObject;

class Default$1 implements Runnable {
    private static final String[] strings;
    final Default outer;

    Default$1(Default outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        boolean enabled = AdView.enabled;

        try {
            Map<String, String> params = Default.getDeviceInfoUtils(this.outer).creatDeviceInfoParams();
            String[] strings = Default$1.strings;
            params.put(strings[5], strings[1]);
            params.put(strings[6], this.outer.placementId);
            params.put(strings[0], this.outer.adUnitId);
            params.put(strings[3], strings[7]);
            NetworkUtils.logAdRequest(this.outer.context, this.outer.placementId, Default.getAdKey(this.outer), strings[8]);
            String response = NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(), params);
            JSONObject json = new JSONObject(response);
            if (!enabled) {
                if (json.has(strings[9]) && json.getInt(strings[2]) == 0) {
                    NetworkUtils.logAdRequest(this.outer.context, this.outer.placementId, Default.getAdKey(this.outer), strings[4]);
                    return;
                }

                ((Activity) this.outer.context).runOnUiThread(new Default$1$1(this, json));
            }
        } catch (Exception e) {
            this.outer.adContainer.removeAllViews();
            if (!enabled) {
                if (this.outer.callback != null) {
                    this.outer.callback.onError(new Ad(Default.getAdKey(this.outer), this.outer.adUnitId));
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
