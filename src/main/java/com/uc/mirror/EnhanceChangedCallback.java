/*
 * Tells each ProjManager.StatusListener it is invoked with that the enhance setting changed to the
 * captured flag.
 */
package com.uc.mirror;

public final class EnhanceChangedCallback implements callback.BooleanCallback {
   public final boolean enabled;

   public EnhanceChangedCallback(boolean enabled) {
      this.enabled = enabled;
   }

   @Override
   public final Object invoke(Object v) {
      ((ProjManager.StatusListener) v).onEnhanceChanged(this.enabled);
      return null;
   }
}
