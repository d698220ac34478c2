package prefs;

import com.alrivik.model.SettingFlags;

/**
 * One-time flags (a step done once per install); they are kept in {@link SettingFlags}.
 */
public final class FlagPrefs {

    private FlagPrefs() {
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return SettingFlags.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        SettingFlags.putBoolean(key, value);
    }
}
