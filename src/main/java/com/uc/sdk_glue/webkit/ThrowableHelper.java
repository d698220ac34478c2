/*
 * Attaches a suppressed throwable through reflection on Throwable.addSuppressed; any reflective
 * failure, including the method being absent, is swallowed and the call has no effect.
 */
package com.uc.sdk_glue.webkit;

import java.lang.reflect.Method;

public abstract class ThrowableHelper {
    public static void addSuppressed(Throwable error, Throwable suppress) {
        try {
            Method method = Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class);
            method.invoke(error, suppress);
        } catch (Exception ignored) {

        }
    }
}
