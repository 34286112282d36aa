package com.appsflyer.adx;

import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.RequestCallback;

class AdView$3 implements RequestCallback {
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

    AdView$3(AdView adView) {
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
