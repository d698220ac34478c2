// Stand-in for the maker's system-property reader (not served by any registry): reads android.os.SystemProperties
// through reflection (it is hidden API); "" or the default when it cannot be read.
package com.uc.util.base.system;

import java.lang.reflect.Method;

public class SystemProperties2 {
    private static Method sGet;

    private static synchronized String read(String key) {
        try {
            if (sGet == null) {
                sGet = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            }
            Object v = sGet.invoke(null, key);
            return v == null ? "" : v.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }

    public static String get(String key) {
        return read(key);
    }

    public static int getInt(String key, int def) {
        String v = read(key).trim();
        if (v.isEmpty()) {
            return def;
        }
        try {
            return Integer.decode(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
