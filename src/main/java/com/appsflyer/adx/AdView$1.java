package com.appsflyer.adx;

import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.UtilsX;

import java.util.Map;

class AdView$1 implements Runnable {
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

    AdView$1(AdView adView) {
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
