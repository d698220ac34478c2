/*
 * Attaches a suppressed throwable to a target by calling Throwable.addSuppressed through
 * reflection.
 */
package com.uc.webkit.impl;

import java.lang.reflect.Method;

public abstract class ThrowableUtils3 {
    public static void addSuppressed(Throwable target, Throwable suppressed) {
        // Any Exception is swallowed, so on a runtime without addSuppressed, or when invoke
        // rejects the arguments, the call silently does nothing.
        try {
            Method addSuppressed = Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class);
            addSuppressed.invoke(target, suppressed);
        } catch (Exception e) { }
    }
}
