/*
 * Static helpers write debug and error lines to the Android log, but only while the public DEBUG
 * flag is true. The static initializer sets that flag false, so callers must enable it to see
 * anything. The initializer also fills logStrings once. The log methods fall back to its fixed
 * entries for a null or empty message or a null exception, and most of them use index 1 as the
 * default tag.
 */
package com.appsflyer.adx.utils;

import java.util.Map;

public class LogUtils {
    public static boolean DEBUG;
    public static boolean enabled;
    private static final String[] logStrings;

    /**
     * Logs under the caller's tag; a null or empty message is replaced by logStrings[2], so a line
     * is still written.
     */
    public static void log(String message, String tag) {
        if (DEBUG) {
            if (message != null) {
                if (!message.isEmpty()) {
                    android.util.Log.d(tag, message);
                    return;
                }
            }
            android.util.Log.d(tag, logStrings[2]);
        }
    }

    public static void log(String message) {
        // The verbose setting is read before the DEBUG check but only matters when DEBUG is true.
        boolean verboseLog = UtilsX.verboseLog;
        if (DEBUG) {
            if (verboseLog) {
                // The message is used as the tag first, then logged under the default tag
                android.util.Log.d(message, logStrings[0]);
                android.util.Log.d(logStrings[1], message);
            } else if (message == null || message.isEmpty()) {
                android.util.Log.d(logStrings[3], logStrings[0]);
            } else {
                android.util.Log.d(logStrings[1], message);
            }
        }
    }

    public static void log(Exception error) {
        if (DEBUG) {
            // A null exception still produces an error-level entry, with logStrings[2] as its
            // text.
            if (error == null) {
                android.util.Log.e(logStrings[1], logStrings[2]);
            } else {
                android.util.Log.e(logStrings[1], error.getMessage(), error);
            }
        }
    }

    public static void log(Exception error, String tag) {
        if (DEBUG) {
            // Unlike the single-argument overload, a null exception here is logged at debug level,
            // not error level.
            if (error == null) {
                android.util.Log.d(tag, logStrings[2]);
            } else {
                android.util.Log.e(tag, error.getMessage(), error);
            }
        }
    }

    public static void logError(Exception error) {
        if (DEBUG) {
            if (error == null) {
                android.util.Log.d(logStrings[1], logStrings[2]);
            } else {
                android.util.Log.e(logStrings[1], error.getMessage(), error);
            }
        }
    }

    public static void trackError(String tag, String message, Throwable error) {
    }

    public static void tracking(String category, Map<String, String> map) {
    }

    public static void tracking(String category, Map<String, String> map, boolean withScreenView) {
    }

    public static void stopTracking(String category) {
    }

    static {
        // Exactly four segments fit; a layout with more would throw ArrayIndexOutOfBoundsException
        // at the count++ store.
        String[] decoded = new String[4];
        int count = 0;
        // Two packed blocks of segments; each segment after the first is prefixed by its length char
        String packed = "";
        int length = packed.length();
        // Each block's first segment has an implied length of 26; later lengths come from the char
        // value just after each segment.
        int segmentLength = 26;
        int start = 0;
        boolean secondBlock = false;
        while (true) {
            char[] chars = packed.substring(start, start + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key cycles through seven values by position, e.g. index 9 gives 9 % 7 = 2,
                // so that char is XORed with 87.
                switch (i % 7) {
                    case 0:
                        key = 17;
                        break;
                    case 1:
                        key = 113;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 29;
                        break;
                    case 4:
                        key = 52;
                        break;
                    case 5:
                        key = 45;
                        break;
                    default:
                        key = 90;
                        break;
                }
                chars[i] = (char) (key ^ chars[i]);
            }
            decoded[count++] = new String(chars).intern();
            int next = start + segmentLength;
            if (next < length) {
                // The char's numeric value becomes the next segment's length, and start skips past
                // that length char.
                segmentLength = packed.charAt(next);
                start = next + 1;
            } else if (!secondBlock) {
                secondBlock = true;
                packed = "";
                length = packed.length();
                segmentLength = 26;
                start = 0;
            } else {
                break;
            }
        }
        logStrings = decoded;
        // Assigned after logStrings is set, so logging stays off until a caller sets DEBUG to
        // true.
        DEBUG = false;
    }
}
