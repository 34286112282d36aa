package com.appsflyer.adx;

class AdView$4 implements Runnable {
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

    AdView$4(AdView adView) {
        this.adView = adView;
    }

    public void run() {
        adView.showAd();
        AdView.getHandler(adView).postDelayed(this, Long.parseLong((String) AdView.getConfig(adView).get(keyName)));
    }
}
