/*
 * Reads Android system properties by reflection on android.os.SystemProperties. The class and the
 * looked-up methods are cached in static fields on first use. Every read returns the caller's
 * default whenever the lookup or the invocation throws.
 */
package com.uc.compass.base;

import java.lang.reflect.Method;

public final class SystemProperties {

    /**
     * These handles are filled lazily and shared by all getters. The class handle serves both the
     * boolean and the string lookups.
     */
    private static Class<?> systemPropertiesClass;
    private static Method getStringMethod;
    private static Method getBooleanMethod;

    public static boolean getBoolean(String key, boolean def) {
        try {
            if (systemPropertiesClass == null) {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
            }
            if (getBooleanMethod == null) {
                getBooleanMethod = systemPropertiesClass.getDeclaredMethod("getBoolean", String.class, Boolean.TYPE);
            }
            // Any failure, such as a missing class or method, yields def.
            return (Boolean) getBooleanMethod.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static String get(String key) {
        // A failed read returns "" rather than null.
        return get(key, "");
    }

    public static String get(String key, String def) {
        try {
            if (systemPropertiesClass == null) {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
            }
            if (getStringMethod == null) {
                getStringMethod = systemPropertiesClass.getDeclaredMethod("get", String.class, String.class);
            }
            return (String) getStringMethod.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static int get(String key, int def) {
        try {
            // The int default is passed through as a string, so a failed or unset read returns
            // String.valueOf(def), which parses back to def. A non-numeric value such as "abc"
            // throws NumberFormatException and also returns def.
            return Integer.valueOf(get(key, String.valueOf(def)));
        } catch (Exception e) {
            return def;
        }
    }

    public interface Keys {

        String PROP_DEBUG_VER = "debug.uc.compass.ver_";

        String PROP_CONSOLE_SWITCH = "debug.uc.compass.console_switch";

        String PROP_CONSOLE_UI_URL = "debug.uc.compass.debugging_ui_url";
    }
}
