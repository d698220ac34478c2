// Stand-in for the maker's statistics (WA) SDK (not served by any registry): the per-label statistics settings
// (parent label, protocol key, log type, actions seen), the global switches and the cache directory.
package com.uc.base.wa.config;

import android.content.Context;

import com.uc.base.wa.WaEntry;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WaConfig {
    /** Where the SDK's own log lines go (set by the app). */
    public static volatile WaEntry.StreamHandler logger;
    /** Where session streams go (set by the app). */
    public static volatile WaEntry.StreamHandler streamHandler;
    /** The log types that are sent; type 1 is the main cache. */
    public static int[] sendTypes = {1};
    /** The session levels, most important first. */
    public static int[] levelTypes = {0};

    private static final Map<String, WaConfig> sConfigs = new ConcurrentHashMap<>();
    private static volatile boolean sBlocked;

    private final String mLabel;
    private volatile String mParentKey;
    private volatile String mProtoKey;
    private volatile String mLogType = "";
    private final Set<String> mActions = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private WaConfig(String label) {
        mLabel = label;
        mProtoKey = label;
    }

    private static WaConfig of(String label) {
        String key = label == null ? "" : label;
        WaConfig c = sConfigs.get(key);
        if (c == null) {
            c = new WaConfig(key);
            WaConfig prev = sConfigs.putIfAbsent(key, c);
            if (prev != null) {
                c = prev;
            }
        }
        return c;
    }

    public static WaConfig get(String key) {
        return of(key);
    }

    public static WaConfig getConfig(String label) {
        return of(label);
    }

    public static WaConfig getConfigFor(String label) {
        return of(label);
    }

    /** The recorded action key, or null when this category/action pair was not seen for the label. */
    public static String findAction(String label, String category, String action) {
        String key = category + "/" + action;
        return of(label).mActions.contains(key) ? key : null;
    }

    public void recordAction(String category, String action) {
        mActions.add(category + "/" + action);
    }

    public String getParentKey() {
        return mParentKey;
    }

    public String getProtoKey() {
        return mProtoKey;
    }

    public String getLogType() {
        return mLogType;
    }

    /** Whether this install may not report statistics. */
    public static boolean isBlocked() {
        return sBlocked;
    }

    /** The level of a session: every session is of the first level. */
    public static int levelOf(String url) {
        return levelTypes[0];
    }

    /** wa_cache under the app's files directory. */
    public static String getCacheDir() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                File d = new File(((Context) app).getFilesDir(), "wa_cache");
                if (d.isDirectory() || d.mkdirs()) {
                    return d.getAbsolutePath();
                }
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // no application yet
        }
        return new File(System.getProperty("java.io.tmpdir"), "wa_cache").getAbsolutePath();
    }
}
