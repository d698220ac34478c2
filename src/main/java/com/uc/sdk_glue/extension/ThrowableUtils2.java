/*
 * Attaches th2 to th as a suppressed exception through reflection; any Exception from the lookup
 * or the call is swallowed.
 */
package com.uc.sdk_glue.extension;

public abstract class ThrowableUtils2 {
    public static void addSuppressed(Throwable th, Throwable th2) {
        try {
            Throwable.class.getDeclaredMethod("addSuppressed", new Class[]{Throwable.class}).invoke(th,  th2);
        } catch (Exception e) {
        }
    }
}
