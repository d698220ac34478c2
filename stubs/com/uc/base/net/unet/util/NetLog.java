// Stand-in for the maker's network library (not served by any registry): the library's log, written to android.util.Log.
package com.uc.base.net.unet.util;

import android.util.Log;

public class NetLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "" : msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "" : msg);
    }
}
