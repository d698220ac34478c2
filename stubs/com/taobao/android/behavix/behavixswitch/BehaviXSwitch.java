// Stand-in for the maker's behaviour-tracking SDK switches (not taken from any registry): the switches come from a
// remote config that is not reached, so keyed lookups answer the caller's default and the fixed switches keep local
// tracking on (nodes and user actions recorded) with uploads, area calculation and sensors off.
package com.taobao.android.behavix.behavixswitch;

public class BehaviXSwitch {
    public static final ConfigReader config = new ConfigReader();

    public static boolean isSwitchOn() {
        return true;
    }

    public static boolean isConfigLoaded() {
        return false;
    }

    public static boolean isNodeEnabled() {
        return true;
    }

    public static boolean isUserActionEnabled() {
        return true;
    }

    public static boolean isNodeUploadEnabled() {
        return false;
    }

    public static boolean isAreaCalcEnabled() {
        return false;
    }

    public static boolean isDataProviderEnabled() {
        return true;
    }

    public static boolean isActionQueryEnabled() {
        return true;
    }

    public static boolean useUserActionNode() {
        return false;
    }

    public static boolean useBaseNode() {
        return true;
    }

    public static boolean isEnabled(String key, boolean defaultValue) {
        return defaultValue;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return defaultValue;
    }

    public static boolean getBoolConfig(String key, boolean defaultValue) {
        return defaultValue;
    }

    public static int getIntConfig(String key, int defaultValue) {
        return defaultValue;
    }

    public static String getString(String key, String defaultValue) {
        return defaultValue;
    }

    /** Keyed config reads; the last flag says whether the value may come from the cache. */
    public static class ConfigReader {
        public boolean getBoolean(String key, boolean defaultValue, boolean fromCache) {
            return defaultValue;
        }

        public String getString(String key, String defaultValue, boolean fromCache) {
            return defaultValue;
        }
    }

    public static class TableSwitch {
        public static boolean isEnabled() {
            return true;
        }
    }

    /** Sensor and location sampling: off (negative intervals mean "do not sample"). */
    public static class Config {
        public static boolean isSensorEnabled() {
            return false;
        }

        public static int getSensorInterval() {
            return -1;
        }

        public static int getLocationInterval() {
            return -1;
        }
    }
}
