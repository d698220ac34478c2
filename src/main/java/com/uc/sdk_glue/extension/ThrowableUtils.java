package com.uc.sdk_glue.extension;

import java.lang.reflect.Method;

public abstract class ThrowableUtils {

    /**
     * Calls addSuppressed through reflection; if the lookup or the call fails, the suppressed
     * throwable is silently dropped.
     */
    public static void addSuppressedSafely(Throwable self, Throwable suppressed) {
        try {
            Method addSuppressed = Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class);
            addSuppressed.invoke(self, suppressed);
        } catch (Exception ignore) {
            // Ignore all exception types, do-nothing
        }
    }

}
