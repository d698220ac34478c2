/*
 * Attaches one throwable to another as suppressed through reflection; when the method is absent or
 * the call fails, nothing happens.
 */
package com.uc.sdk_glue.extension;

import java.lang.reflect.Method;

public abstract class ThrowableUtil {

    public static void addSuppressed(final Throwable self, final Throwable exception) {
        try {
            final Method addSuppressed = Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class);
            addSuppressed.invoke(self, exception);
        } catch (final Exception ignored) {}
    }
}
