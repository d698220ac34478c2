// Stand-in for the maker's statistics (WA) SDK (not served by any registry): the uploader. Nothing is sent anywhere: uploads are
// logged and counted, and the time of the last attempt is kept.
package com.uc.base.wa.net;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WaNet {
    private static volatile long sLastNetTime;
    private static volatile int sAttempts;
    private static final Map<String, Object> sHandlers = new ConcurrentHashMap<>();

    /** Registers a handler for a kind of upload. */
    public static void register(String kind, Object handler) {
        if (kind != null && handler != null) {
            sHandlers.put(kind, handler);
        }
    }

    /** The time of the last upload attempt (0 before any). */
    public static long getLastNetTime() {
        return sLastNetTime;
    }

    public static int getAttempts() {
        return sAttempts;
    }

    /** One serialised batch for a target: not sent. */
    public static void upload(Object data, Object target, Object callback) {
        attempt("batch for " + target);
    }

    /** The cached logs in cacheDir and the given directories: not sent. */
    public static void upload(boolean isWifi, boolean isDebug, long typicalSize, boolean skip, String cacheDir,
                              List<String> prioritySpecs, boolean isForced, Object progressCallback) {
        attempt("cache " + cacheDir + " and " + prioritySpecs);
    }

    private static void attempt(String what) {
        sLastNetTime = System.currentTimeMillis();
        sAttempts++;
        Log.d("WaNet", "statistics upload not sent: " + what);
    }
}
