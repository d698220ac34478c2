/*
 * Runs each Runnable it is invoked with and returns null.
 */
package com.uc.mirror;

public final class RunnableInvoker implements callback.BooleanCallback {
   @Override
   public final Object invoke(Object v) {
      ((Runnable) v).run();
      return null;
   }
}
