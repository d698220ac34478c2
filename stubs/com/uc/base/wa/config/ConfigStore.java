// Stand-in for the maker's statistics (WA) SDK (not served by any registry): the upload bookkeeping (times, quota, counters),
// kept in the WaPreferences file "config_store".
package com.uc.base.wa.config;

import android.content.SharedPreferences;

public class ConfigStore {
    private static SharedPreferences sp() {
        return WaPreferences.get("config_store").getPreferences();
    }

    private static long l(String key, long def) {
        return sp().getLong(key, def);
    }

    private static void put(String key, long v) {
        sp().edit().putLong(key, v).apply();
    }

    public static void setEnabled(boolean enabled) {
        sp().edit().putBoolean("enabled", enabled).apply();
    }

    public static boolean isEnabled() {
        return sp().getBoolean("enabled", false);
    }

    public static long getLastSendTime() {
        return l("last_send", 0);
    }

    public static long getLastWifiTime() {
        return l("last_wifi", 0);
    }

    /** Records an upload at the given time (as the last send and the last Wi-Fi send). */
    public static void markUploaded(long time) {
        sp().edit().putLong("last_send", time).putLong("last_wifi", time).apply();
    }

    public static long getCounter() {
        return l("counter", 0);
    }

    public static void setCounter(long v) {
        put("counter", v);
    }

    public static void clearCounter() {
        sp().edit().remove("counter").apply();
    }

    /** The time of the first count, set on first read. */
    public static long getFirstTime() {
        long t = l("first_time", 0);
        if (t == 0) {
            t = System.currentTimeMillis();
            put("first_time", t);
        }
        return t;
    }

    public static void clearFirstTime() {
        sp().edit().remove("first_time").apply();
    }

    public static void setLastCheck(long time) {
        put("last_check", time);
    }

    public static void setQuotaTime(long time) {
        put("quota_time", time);
    }

    public static void setQuotaRemain(long bytes) {
        put("quota_remain", bytes);
    }

    /** The bytes that may still be sent in the current quota period. */
    public static long getBudget() {
        return l("quota_remain", 0);
    }
}
