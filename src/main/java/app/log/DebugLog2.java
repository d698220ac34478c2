/*
 * Logging is gated by debug, which is read from AdConfig2.personalizedAds at class load. error
 * writes to Log.e with the current thread id appended to the tag.
 */
package app.log;

import android.util.Log;

import app.ads.AdConfig2;

public class DebugLog2 {
    public static final boolean debug = AdConfig2.personalizedAds;

    public static void error(String tag, String msg) {
        if (debug) {
            Log.e(tag + "-" + Thread.currentThread().getId(), msg);
        }
    }

    public static void trace(String tag, String msg) {
        if (debug) {
            long id = Thread.currentThread().getId();
        }
    }
}
