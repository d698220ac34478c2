// Stand-in for Tinker's logger (com.tencent.tinker.loader.shareutil, not served by any registry): writes to
// android.util.Log.
package com.tencent.tinker.loader.shareutil;

import android.util.Log;

public class ShareTinkerLog {
    private static String format(String fmt, Object... values) {
        return values == null || values.length == 0 ? fmt : String.format(fmt, values);
    }

    public static void v(String tag, String fmt, Object... values) {
        Log.v(tag, format(fmt, values));
    }

    public static void printErrStackTrace(String tag, Throwable tr, String fmt, Object... values) {
        Log.e(tag, format(fmt, values), tr);
    }
}
