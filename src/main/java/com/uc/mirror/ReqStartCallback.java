/*
 * Forwards the captured service to onProjReqStart of each ProjManager.StatusListener it is invoked
 * with.
 */
package com.uc.mirror;

public final class ReqStartCallback
   implements callback.BooleanCallback {
   public final AbstractProjectionService service;

   public ReqStartCallback(AbstractProjectionService service) {
      this.service = service;
   }

   @Override
   public final Object invoke(Object v) {
      ((ProjManager.StatusListener) v).onProjReqStart(this.service);
      return null;
   }
}
