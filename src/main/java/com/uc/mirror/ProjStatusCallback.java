/*
 * Binds a ProjManager and a new ProjStatus, and hands both, with each ProjManager.StatusListener
 * it is invoked with, to ProjManager.dispatchStatusChange, one listener at a time.
 */
package com.uc.mirror;

public final class ProjStatusCallback
   implements callback.BooleanCallback {
   public final ProjManager manager;
   public final ProjManager.ProjStatus status;

   public ProjStatusCallback(
      ProjManager manager, ProjManager.ProjStatus status) {
      this.manager = manager;
      this.status = status;
   }

   @Override
   public final Object invoke(Object obj) {
      ProjManager.dispatchStatusChange(
         this.manager, this.status, (ProjManager.StatusListener) obj);
      return null;
   }
}
