package prefs;

import com.alrivik.model.SettingFlags;

/**
 * Small setting values (counters such as how often a tip was shown); they are kept in
 * {@link SettingFlags}.
 */
public final class SettingSp {

    private SettingSp() {
    }

    public static int getInt(String key, int defValue) {
        return SettingFlags.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        SettingFlags.putInt(key, value);
    }
}
