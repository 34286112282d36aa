package com.appsflyer.adx;

import java.util.Comparator;

import org.json.JSONObject;

class AdView$2$1 implements Comparator {
    private static final String[] strings;
    final AdView$2 outer;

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

    AdView$2$1(AdView$2 outer) {
        this.outer = outer;
    }

    public int compare(Object first, Object second) {
        JSONObject firstObject = (JSONObject) first;
        JSONObject secondObject = (JSONObject) second;

        return secondObject.optInt(strings[0], 0) - firstObject.optInt(strings[1], 0);
    }
}
