// Stand-in for the maker's statistics SDK (not taken from any registry): events are written to android.util.Log;
// nothing is uploaded.
package com.taobao.statistic;

import android.util.Log;

import java.util.Arrays;

public class TBS {
    public static class Ext {
        public static void commitEvent(String page, int eventId, Object arg1, Object arg2, Object arg3,
                                       String... kvs) {
            Log.d("TBS", page + " " + eventId + " " + arg1 + " " + arg2 + " " + arg3 + " " + Arrays.toString(kvs));
        }
    }
}
