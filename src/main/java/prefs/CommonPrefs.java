package prefs;

import app.prefs2.PrefsUtil;

/**
 * The app's common preferences; reads and writes go to {@link PrefsUtil}'s default store.
 */
public final class CommonPrefs {

    private CommonPrefs() {
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return PrefsUtil.getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return PrefsUtil.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        PrefsUtil.putString(key, value);
    }
}
