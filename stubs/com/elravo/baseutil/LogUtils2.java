// Stand-in for the ad SDK's log helpers (com.elravo.baseutil, not served by any registry): joins the parts and
// writes them to logcat under the given tag.
package com.elravo.baseutil;

import android.util.Log;

public class LogUtils2 {
    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static void log(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    public static void logWithSession(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logMessage(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logAdMessage(String tag, String slotKey, String[] messages) {
        log(tag, slotKey, join((Object[]) messages));
    }

    public static void d(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void debug(String tag, Object... parts) {
        d(tag, parts);
    }
}
