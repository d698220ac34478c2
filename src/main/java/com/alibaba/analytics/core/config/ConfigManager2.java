/*
 * Keeps the last accepted value for each config key in a static map and announces every accepted
 * update to receivers in the app's own package as a broadcast carrying key and value extras. All
 * methods lock on the class, so reads, writes and replays never interleave, and replayAll resends
 * every cached pair.
 */
package com.alibaba.analytics.core.config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import analytics.runtime.AnalyticsRuntime;

import com.alibaba.analytics.core.Variables;

import tracing.TraceLogger2;

import java.util.HashMap;
import java.util.Map;

public class ConfigManager2 {

    /**
     * Holds only pairs that passed the checks in putAndBroadcast; nothing in this class removes
     * entries.
     */
    private static Map<String, String> cache = new HashMap<String, String>();

    public static synchronized void replayAll() {
        for (Map.Entry<String, String> entry : cache.entrySet()) {
            // Re-putting keys already in the map only replaces their values and adds no entries,
            // so the iteration is not disturbed.
            putAndBroadcast(entry.getKey(), entry.getValue());
        }
    }

    /** The last value broadcast for the key, or null. */
    public static synchronized String getCached(String key) {
        return cache.get(key);
    }

    public static synchronized void putAndBroadcast(final String key, final String value) {

        try {
            Context context = Variables.INSTANCE.getContext();
            // Falls back to the runtime context; with neither context, nothing is cached or sent.
            if (context == null) {
                context = AnalyticsRuntime.getInstance().getContext();
            }
            if (context == null) {
                return;
            }

            // Values longer than 100000 characters are dropped without caching or sending; null
            // and empty values pass.
            if (!TextUtils.isEmpty(value) && value.length() > 100000) {
                return;
            }

            cache.put(key, value);

            final String packageName = context.getPackageName();
            Intent intent = new Intent("com.alibaba.analytics.config.change");
            // Setting the package limits delivery to receivers inside this app.
            intent.setPackage(packageName);
            intent.putExtra("key", key);
            intent.putExtra("value", value);
            context.sendBroadcast(intent);
        } catch (Throwable e) {
            TraceLogger2.error("UTConfigMgr", e);
        }
    }

}
