/*
 * Stores typed settings by key. Keys that GlobalSettings lists as core-care keys at levels 0 to 3
 * are read and written through GlobalSettings; all other keys live in three local concurrent maps,
 * one per value type. The typed setters notify FoxyManager's singleton listener first and then
 * route the value. The getters check for the main looper and default to false, -1 or null. setAll
 * is the exception: it writes every entry straight to GlobalSettings.
 */
package adblock;

import android.os.Looper;
import android.text.TextUtils;

import com.uc.webview.export.extension.GlobalSettings;

import app.context2.Logger2;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

class SettingStore {
    public static final int ZERO_INDEX = 0;
    /**
     * Holds non-core int values; getInt turns a missing key into -1.
     */
    private static ConcurrentMap<String, Integer> intValues = new ConcurrentHashMap();

    static {
        // allocated but never kept
        new ConcurrentHashMap();
    }

    /**
     * Holds non-core booleans; a missing key reads as false.
     */
    private static ConcurrentMap<String, Boolean> boolValues = new ConcurrentHashMap();
    /**
     * Holds non-core strings. It never contains a null or empty value because setString filters
     * them out, and ConcurrentHashMap would reject a null value anyway.
     */
    private static ConcurrentMap<String, String> stringValues = new ConcurrentHashMap();

    /**
     * Each level's key list is fetched from GlobalSettings once, when its holder class is first
     * used by isCoreKey or FoxyManager.getCoreCareKeys. The list is then reused for the life of
     * the process.
     */
    static class CoreKeysLevel0 {
        private static final List<String> keys = GlobalSettings.getCoreCareSettingKeys(0);

        static {
            int i = SettingStore.ZERO_INDEX;
            Objects.toString(keys);
        }

        static List<String> getKeys() {
            return keys;
        }
    }

    /**
     * Same lazy, single fetch, for level 1.
     */
    static class CoreKeysLevel1 {
        private static final List<String> keys = GlobalSettings.getCoreCareSettingKeys(1);

        static {
            int i = SettingStore.ZERO_INDEX;
            Objects.toString(keys);
        }

        static List<String> getKeys() {
            return keys;
        }
    }

    /**
     * Same lazy, single fetch, for level 2.
     */
    static class CoreKeysLevel2 {
        private static final List<String> keys = GlobalSettings.getCoreCareSettingKeys(2);

        static {
            int i = SettingStore.ZERO_INDEX;
            Objects.toString(keys);
        }

        static List<String> getKeys() {
            return keys;
        }
    }

    /**
     * Same lazy, single fetch, for level 3.
     */
    static class CoreKeysLevel3 {
        private static final List<String> keys = GlobalSettings.getCoreCareSettingKeys(3);

        static {
            int i = SettingStore.ZERO_INDEX;
            Objects.toString(keys);
        }

        static List<String> getKeys() {
            return keys;
        }
    }

    SettingStore() {
    }

    /**
     * Core keys are read live from GlobalSettings; a missing non-core key reads as false, the same
     * as an empty key.
     */
    public static boolean getBool(String key) {
        // Only the getters run this main-looper check; the setters below do not.
        checkMainThread();
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (isCoreKey(key)) {
            return GlobalSettings.getBoolValue(key);
        }
        Boolean value = boolValues.get(key);
        if (value != null) {
            return value.booleanValue();
        }
        return false;
    }

    /**
     * An empty key or a non-core key that was never set yields -1.
     */
    public static int getInt(String key) {
        checkMainThread();
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        // For core keys, GlobalSettings supplies the value, so the -1 default applies only to the
        // local map.
        if (isCoreKey(key)) {
            return GlobalSettings.getIntValue(key);
        }
        Integer value = intValues.get(key);
        if (value != null) {
            return value.intValue();
        }
        return -1;
    }

    /**
     * Null for an empty key or an unset non-core key; for a core key, whatever GlobalSettings
     * returns.
     */
    public static String getString(String key) {
        checkMainThread();
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (isCoreKey(key)) {
            return GlobalSettings.getStringValue(key);
        }
        return stringValues.get(key);
    }

    /**
     * A key is core if any of the four level lists contains it, and the first call loads those
     * lists. Each lookup is a linear List.contains scan.
     */
    private static boolean isCoreKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (CoreKeysLevel0.getKeys().contains(key) || CoreKeysLevel1.getKeys().contains(key) || CoreKeysLevel2.getKeys().contains(key) || CoreKeysLevel3.getKeys().contains(key)) {
            return true;
        }
        return false;
    }

    /**
     * Notifies the listener before writing, so a listener that reads the key back inside the
     * callback still sees the old value.
     */
    public static void setBool(String key, boolean value) {
        if (!TextUtils.isEmpty(key)) {
            FoxyManager.SettingListener l = FoxyManager.SingletonHolder.getInstance().getListener();
            if (l != null) {
                l.onBooleanChanged(key, value);
            }
            // Once the lists are loaded, core keys go only to GlobalSettings and other keys only
            // to the map, so a key is never stored in both.
            if (isCoreKey(key)) {
                GlobalSettings.set(key, value);
            } else {
                boolValues.put(key, Boolean.valueOf(value));
            }
        }
    }

    /**
     * Same order and routing as setBool, for int values; an empty key is dropped without a
     * notification.
     */
    public static void setInt(String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            FoxyManager.SettingListener l = FoxyManager.SingletonHolder.getInstance().getListener();
            if (l != null) {
                l.onIntChanged(key, value);
            }
            if (isCoreKey(key)) {
                GlobalSettings.set(key, value);
            } else {
                intValues.put(key, Integer.valueOf(value));
            }
        }
    }

    public static void setString(String key, String value) {
        // Both key and value must be non-empty. A null or empty value is dropped before the
        // listener or the store sees it, so a string setting cannot be cleared through here.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            FoxyManager.SettingListener l = FoxyManager.SingletonHolder.getInstance().getListener();
            if (l != null) {
                l.onStringChanged(key, value);
            }
            if (isCoreKey(key)) {
                GlobalSettings.set(key, value);
            } else {
                stringValues.put(key, value);
            }
        }
    }

    private static void checkMainThread() {
        // Compares the current thread's looper with the main looper and passes the result to
        // Logger2.assertTrue.
        Logger2.assertTrue(Looper.getMainLooper() == Looper.myLooper());
    }

    /**
     * Bulk write used by FoxyManager's map-based methods; a null or empty map does nothing.
     */
    public static void setAll(Map<String, String> values) {
        if (values != null && values.size() > 0) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                // Skips null entries and entries with empty keys; values, including null or empty
                // ones, are passed on unchanged.
                if (!(entry == null || TextUtils.isEmpty(entry.getKey()))) {
                    // Each entry goes to GlobalSettings whether or not it is a core key, with no
                    // listener call and no local copy, so getString on a non-core key will not see
                    // it.
                    GlobalSettings.set(entry.getKey(), entry.getValue());
                }
            }
        }
    }
}
