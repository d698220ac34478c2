/*
 * Calls Throwable.addSuppressed through reflection. Any exception from the lookup or the
 * invocation is swallowed, so the call then does nothing.
 */
package com.uc.sdk_glue.extension;

import java.lang.reflect.Method;

public abstract class ThrowableUtils3 {
  public static void addSuppressed(Throwable target, Throwable e) {
    try {
      Method addSuppressed = Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class);

      addSuppressed.invoke(target, e);
    } catch (Exception ignored) {
    }
  }
}
