/*
 * Adds one throwable to another as a suppressed exception, through reflection.
 */
package com.uc.webkit.impl;

import java.lang.reflect.Method;

public abstract class ThrowableUtils4 {

    /**
     * Throwable.addSuppressed is looked up reflectively, and any exception from the lookup or the
     * call is swallowed, so where it cannot be called the method does nothing.
     */
    public static void addSuppressed(Throwable throwable, Throwable what) {
        try {
            Method method = Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class);

            method.invoke(throwable, what);
        } catch (Exception ignored) {}
    }
}
