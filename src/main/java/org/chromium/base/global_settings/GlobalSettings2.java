/*
 * Static entry points for reading settings by fixed numeric id or by key name, writing two
 * specific ids, and registering change listeners. Each getter forwards to GlobalSettingsImpl,
 * which reads from whichever provider is active at that moment and converts the stored string to
 * the requested type. Key-name lookups resolve through SettingKeys2.indexOf and return a default
 * without touching the provider when the name is unknown. Listener registration edits
 * SettingsNotifier's weak map under the map's own lock, the same lock ListenerHandler takes when
 * it copies listeners before a dispatch.
 */
package org.chromium.base.global_settings;

import org.chromium.base.DebugLog2;

public abstract class GlobalSettings2 {
    /**
     * Parsed with Integer.valueOf, so a stored value that is null or not a decimal integer, such
     * as "1.5", throws NumberFormatException instead of returning a default.
     */
    public static int getIntSetting128() {
        return GlobalSettingsImpl.getIntSetting(128);
    }
    /**
     * Boolean.valueOf yields true only for "true" in any letter case, so "1", "yes" or an empty
     * string all read as false.
     */
    public static boolean getBooleanSetting77() {
        return GlobalSettingsImpl.getBooleanSetting(77);
    }
    /**
     * Returned exactly as the provider stores it, with no conversion or default applied.
     */
    public static String getStringSetting212() {
        return GlobalSettingsImpl.getStringSetting(212);
    }
    public static String getStringSetting213() {
        return GlobalSettingsImpl.getStringSetting(213);
    }
    public static boolean getBooleanSetting11() {
        return GlobalSettingsImpl.getBooleanSetting(11);
    }
    public static boolean getBooleanSetting14() {
        return GlobalSettingsImpl.getBooleanSetting(14);
    }
    public static int getIntSetting133() {
        return GlobalSettingsImpl.getIntSetting(133);
    }
    public static String getStringSetting224() {
        return GlobalSettingsImpl.getStringSetting(224);
    }
    public static int getIntSetting152() {
        return GlobalSettingsImpl.getIntSetting(152);
    }
    public static int getIntSetting154() {
        return GlobalSettingsImpl.getIntSetting(154);
    }
    public static int getIntSetting127() {
        return GlobalSettingsImpl.getIntSetting(127);
    }
    public static int getIntSetting134() {
        return GlobalSettingsImpl.getIntSetting(134);
    }
    public static String getStringSetting227() {
        return GlobalSettingsImpl.getStringSetting(227);
    }
    public static int getIntSetting137() {
        return GlobalSettingsImpl.getIntSetting(137);
    }
    public static int getIntSetting138() {
        return GlobalSettingsImpl.getIntSetting(138);
    }
    public static boolean getBooleanSetting94() {
        return GlobalSettingsImpl.getBooleanSetting(94);
    }
    public static boolean getBooleanSetting98() {
        return GlobalSettingsImpl.getBooleanSetting(98);
    }
    public static int getIntSetting156() {
        return GlobalSettingsImpl.getIntSetting(156);
    }
    public static String getStringSetting202() {
        return GlobalSettingsImpl.getStringSetting(202);
    }
    public static String getStringSetting203() {
        return GlobalSettingsImpl.getStringSetting(203);
    }
    public static String getStringSetting204() {
        return GlobalSettingsImpl.getStringSetting(204);
    }
    public static String getStringSetting205() {
        return GlobalSettingsImpl.getStringSetting(205);
    }
    public static String getStringSetting242() {
        return GlobalSettingsImpl.getStringSetting(242);
    }
    public static boolean getBooleanSetting12() {
        return GlobalSettingsImpl.getBooleanSetting(12);
    }
    public static boolean getBooleanSetting111() {
        return GlobalSettingsImpl.getBooleanSetting(111);
    }
    public static int getIntSetting179() {
        return GlobalSettingsImpl.getIntSetting(179);
    }

    /**
     * Always writes id 141, storing the value as decimal text, so -7 becomes "-7"; the provider's
     * changed-or-unchanged result is dropped.
     */
    public static void setIntSetting(int value) {
        GlobalSettingsImpl.setIntSetting(value);
    }

    /**
     * Writes the text "false" to id 11, after which getBooleanSetting11 returns false; listeners
     * hear about it only if the stored text was different.
     */
    public static void clearFlag11() {
        GlobalSettingsImpl.setFlag11False();
    }

    /**
     * Locks the map itself because WeakHashMap is not thread-safe and ListenerHandler copies its
     * keys under the same lock; removing a listener that is not present does nothing.
     */
    public static void removeListener(SettingsListener listener) {
        SettingsNotifier notifier = SettingsNotifier.INSTANCE;
        synchronized (notifier.listeners) {
            notifier.listeners.remove(listener);
        }
    }

    public static int getIntSetting119() {
        return GlobalSettingsImpl.getIntSetting(119);
    }
    public static boolean getBooleanSetting0() {
        return GlobalSettingsImpl.getBooleanSetting(0);
    }
    public static int getIntSetting120() {
        return GlobalSettingsImpl.getIntSetting(120);
    }
    public static int getIntSetting121() {
        return GlobalSettingsImpl.getIntSetting(121);
    }
    public static int getIntSetting122() {
        return GlobalSettingsImpl.getIntSetting(122);
    }
    public static int getIntSetting162() {
        return GlobalSettingsImpl.getIntSetting(162);
    }
    public static String getStringSetting184() {
        return GlobalSettingsImpl.getStringSetting(184);
    }
    public static String getStringSetting185() {
        return GlobalSettingsImpl.getStringSetting(185);
    }
    public static String getStringSetting186() {
        return GlobalSettingsImpl.getStringSetting(186);
    }
    public static boolean getBooleanSetting2() {
        return GlobalSettingsImpl.getBooleanSetting(2);
    }
    public static boolean getBooleanSetting34() {
        return GlobalSettingsImpl.getBooleanSetting(34);
    }
    public static boolean getBooleanSetting29() {
        return GlobalSettingsImpl.getBooleanSetting(29);
    }
    public static String getStringSetting216() {
        return GlobalSettingsImpl.getStringSetting(216);
    }
    public static boolean getBooleanSetting112() {
        return GlobalSettingsImpl.getBooleanSetting(112);
    }
    public static boolean getBooleanSetting46() {
        return GlobalSettingsImpl.getBooleanSetting(46);
    }
    public static boolean getBooleanSetting35() {
        return GlobalSettingsImpl.getBooleanSetting(35);
    }
    public static boolean getBooleanSetting49() {
        return GlobalSettingsImpl.getBooleanSetting(49);
    }
    public static String getStringSetting200() {
        return GlobalSettingsImpl.getStringSetting(200);
    }

    public static boolean getBooleanSetting54() {
        return GlobalSettingsImpl.getBooleanSetting(54);
    }

    public static boolean getBooleanSetting7() {
        return GlobalSettingsImpl.getBooleanSetting(7);
    }

    public static boolean getBooleanSetting59() {
        return GlobalSettingsImpl.getBooleanSetting(59);
    }

    public static boolean getBooleanSetting74() {
        return GlobalSettingsImpl.getBooleanSetting(74);
    }

    public static boolean getBooleanSetting76() {
        return GlobalSettingsImpl.getBooleanSetting(76);
    }

    public static int getIntSetting146() {
        return GlobalSettingsImpl.getIntSetting(146);
    }

    public static String getStringSetting187() {
        return GlobalSettingsImpl.getStringSetting(187);
    }

    /**
     * An unknown name gives false plus a warning rather than an exception; a known name follows
     * the same Boolean.valueOf rule as the numbered getters.
     */
    public static boolean getBooleanSettingByKey(String key) {
        int id = SettingKeys2.indexOf(key);
        if (id == -1) {
            DebugLog2.w("GlobalSettings", "get failure, invalid key %s", key);
            return false;
        }
        return GlobalSettingsImpl.getBooleanSetting(id);
    }

    /**
     * Example: a name missing from SettingKeys2 logs and returns 0, while a known name whose value
     * is "42" returns 42.
     */
    public static int getIntSettingByKey(String key) {
        int id = SettingKeys2.indexOf(key);
        if (id == -1) {
            DebugLog2.w("GlobalSettings", "get failure, invalid key %s", key);
            return 0;
        }
        return GlobalSettingsImpl.getIntSetting(id);
    }

    /**
     * An unknown name returns the empty string, which a caller cannot tell apart from a stored
     * empty value.
     */
    public static String getStringSettingByKey(String key) {
        int id = SettingKeys2.indexOf(key);
        if (id == -1) {
            DebugLog2.w("GlobalSettings", "get failure, invalid key %s", key);
            return "";
        }
        return GlobalSettingsImpl.getStringSetting(id);
    }

    /**
     * Float.valueOf accepts forms such as "0.5" or "1e3"; an unknown name returns 0f.
     */
    public static float getFloatSettingByKey(String key) {
        int id = SettingKeys2.indexOf(key);
        if (id == -1) {
            DebugLog2.w("GlobalSettings", "get failure, invalid key %s", key);
            return 0f;
        }
        return GlobalSettingsImpl.getFloatSetting(id);
    }

    /**
     * Null is ignored. Listeners are held weakly, so one with no other strong reference can
     * disappear and stop receiving callbacks. The Boolean is only a placeholder value, and adding
     * the same listener twice keeps one entry.
     */
    public static void addListener(SettingsListener listener) {
        SettingsNotifier notifier = SettingsNotifier.INSTANCE;
        if (listener != null) {
            synchronized (notifier.listeners) {
                notifier.listeners.put(listener, new Boolean(true));
            }
        }
    }

    public static int getIntSetting118() {
        return GlobalSettingsImpl.getIntSetting(118);
    }
}
