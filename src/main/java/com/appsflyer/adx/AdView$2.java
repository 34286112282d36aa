package com.appsflyer.adx;

import com.appsflyer.adx.utils.JSONUtils;
import com.appsflyer.adx.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class AdView$2 implements Runnable {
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

    AdView$2(AdView adView, String response) {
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

            JSONArray array = JSONUtils.sort(jsonObject.getJSONArray(arrayKey), new AdView$2$1(this));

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
                        firstAd.setListener(new AdView$2$2(this, lastAd));
                    } else {
                        ad = AdView.loadAdInstance(adView, className, adId);
                        lastAd.setListener(new AdView$2$3(this, ad));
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
