/*
 * Logs through android.util.Log.println, which it calls by reflection after looking the method up
 * once when the class loads. INFO and WARN messages get an "I " or "W " tag prefix and are sent at
 * ERROR level. Other levels keep their level and get a two-space prefix. Lookup and call failures
 * are swallowed, and after a call fails, logging stops without notice.
 */
package com.uc.proc;

import java.lang.reflect.Method;

public abstract class ReflectLog {
    public static Method printlnMethod;

    static {
        // If the lookup fails, printlnMethod stays null and println does nothing.
        try {
            Class<?> clazz = Class.forName("android.util.Log");
            printlnMethod = clazz.getDeclaredMethod("println",
                    int.class, String.class, String.class);
        } catch (Throwable ignored) {
        }
    }

    public static void println(String key, int level, String message) {
        String prefix = "  ";
        if (android.util.Log.INFO == level) {
            prefix = "I ";
        } else if (android.util.Log.WARN == level) {
            prefix = "W ";
        }
        String tag = prefix + key;

        if (android.util.Log.INFO == level || android.util.Log.WARN == level) {
            level = android.util.Log.ERROR;
        }

        if (null != printlnMethod) {
            try {
                // Log.println is static, so the receiver passed to invoke is null.
                printlnMethod.invoke(null, level, tag, message);
            } catch (Throwable ignored) {
                // Clearing the method after one failure makes every later call skip logging.
                printlnMethod = null;
            }
        }
    }
}
