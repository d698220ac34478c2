// Stand-in for the media-player SDK (not served by any registry): small helpers of the player.
package com.uc.apollo.util;

import android.content.res.Resources;
import android.os.Looper;

import java.util.Locale;

public class Util {
    /** Logs a warning when called off the main thread. */
    public static void assertOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) android.util.Log.w("apollo", "expected the main thread", new IllegalStateException());
    }

    /** Fails with the message when the condition does not hold. */
    public static void check(boolean condition, String message) {
        if (!condition) throw new IllegalStateException(message);
    }

    public static int dip2px(int dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }

    public static String domIdToString(int domId) {
        return Integer.toString(domId);
    }

    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /** Milliseconds as [h:]mm:ss. */
    public static String timeFormat(int millis) {
        int s = Math.max(millis, 0) / 1000;
        int h = s / 3600, m = (s % 3600) / 60, sec = s % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, sec) : String.format(Locale.US, "%02d:%02d", m, sec);
    }
}
