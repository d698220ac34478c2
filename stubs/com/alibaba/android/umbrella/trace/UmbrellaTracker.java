// Stand-in for the maker's business-failure tracker (not served by any registry): logs each failure it is
// given and keeps the latest ones in memory; it sends nothing.
package com.alibaba.android.umbrella.trace;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UmbrellaTracker {
    private static final ArrayDeque<String> sRecent = new ArrayDeque<>();

    public static void commitFailureStability(String action, String feature, String version, String page, String biz,
                                              Map<String, String> args, String errorCode, String errorMessage) {
        String line = action + "/" + feature + "/" + version + " page=" + page + " biz=" + biz + " args=" + args
                + " code=" + errorCode + " msg=" + errorMessage;
        Log.w("UmbrellaTracker", line);
        synchronized (sRecent) {
            if (sRecent.size() == 50) {
                sRecent.removeFirst();
            }
            sRecent.addLast(line);
        }
    }

    public static List<String> getRecent() {
        synchronized (sRecent) {
            return new ArrayList<>(sRecent);
        }
    }
}
