// Stand-in for the maker's performance-monitor SDK (not taken from any registry): the app-wide values it would
// measure (device level ...) are not measured here, so lookups answer with the caller's default.
package com.taobao.application.common;

public class ApmManager {
    private static final AppPreferences PREFERENCES = new AppPreferences();

    public static AppPreferences getAppPreferences() {
        return PREFERENCES;
    }

    public static class AppPreferences {
        public int getInt(String key, int defaultValue) {
            return defaultValue;
        }
    }
}
