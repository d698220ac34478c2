// Stand-in for the maker's push channel SDK (not taken from any registry): its logger, writing to android.util.Log
// (message followed by key/value pairs).
package com.taobao.accs.utl;

import android.util.Log;

public class ALog {
    private static volatile boolean useTlog;

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }

    private static String format(String msg, Object... kv) {
        if (kv == null || kv.length == 0) {
            return msg;
        }
        StringBuilder sb = new StringBuilder(msg == null ? "" : msg);
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(' ').append(kv[i]);
            if (i + 1 < kv.length) {
                sb.append('=').append(kv[i + 1]);
            }
        }
        return sb.toString();
    }

    public static void d(String tag, String msg, Object... kv) {
        Log.d(tag, format(msg, kv));
    }

    public static void e(String tag, String msg, Object... kv) {
        Log.e(tag, format(msg, kv));
    }

    public static void e(String tag, String msg, Throwable tr, Object... kv) {
        Log.e(tag, format(msg, kv), tr);
    }
}
