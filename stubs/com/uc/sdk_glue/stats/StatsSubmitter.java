// Stand-in for the maker's web-engine stats glue (not taken from any registry): stats records are written to
// android.util.Log; nothing is uploaded.
package com.uc.sdk_glue.stats;

import android.util.Log;

import java.util.Map;

public class StatsSubmitter implements org.chromium.stats.StatsSink {
    private static volatile boolean started;

    public static void start() {
        started = true;
    }

    public void submit(String key, Map<String, String> values) {
        if (started) {
            Log.d("StatsSubmitter", key + " " + values);
        }
    }

    public void flush() {
    }
}
