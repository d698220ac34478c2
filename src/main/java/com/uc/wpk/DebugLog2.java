/*
 * Writes info-level messages through android.util.Log, found by reflection on first use, so
 * calling code needs no compile-time link to Android logging.
 */
package com.uc.wpk;

import java.lang.reflect.Method;

public class DebugLog2 {
    private static Method logMethod;

    public static void log(String tag, String info) {
        try {
            if (logMethod == null) {
                synchronized (DebugLog2.class) {
                    if (logMethod == null) {
                        // The method is looked up at most once under the class lock; later calls
                        // reuse it.
                        logMethod = Class.forName("android.util.Log").getDeclaredMethod("i", String.class, String.class);
                    }
                }
            }
            // Any failure, such as the class being absent off Android, is swallowed, so logging
            // silently does nothing.
            logMethod.invoke(null, tag, info);
        } catch (Exception e) {}
    }
}
