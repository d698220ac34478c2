/*
 * Adds a suppressed exception through reflection on Throwable.addSuppressed; any Exception from
 * the lookup or the call is ignored, so it never throws one.
 */
package com.uc.webkit.impl;

import java.lang.reflect.Method;

public abstract class ThrowableUtils2 {
    public static void addSuppressedSafely(Throwable throwable, Throwable suppressed) {
        try {
            Method addSuppressed = Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class);
            addSuppressed.invoke(throwable, suppressed);
        } catch (Exception ignored) {
        }

    }
}
