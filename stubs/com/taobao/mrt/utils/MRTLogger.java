// Stand-in for the maker's mobile runtime (MRT, not taken from any registry): its logger, writing to android.util.Log.
package com.taobao.mrt.utils;

import android.util.Log;

public class MRTLogger {
    public static void logError(String tag, String message, Throwable tr) {
        Log.e(tag, message, tr);
    }
}
