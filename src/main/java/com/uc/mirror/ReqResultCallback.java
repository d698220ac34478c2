/*
 * Carries a service and its ProjectionResult to onProjReqResult of each ProjManager.StatusListener
 * it is invoked with; ProjStateListener creates one for every result, OK or not.
 */
package com.uc.mirror;

public final class ReqResultCallback
   implements callback.BooleanCallback {
   public final AbstractProjectionService service;
   public final ProjectionResult result;

   public ReqResultCallback(
           AbstractProjectionService service, ProjectionResult result) {
       this.service = service;
       this.result = result;
   }

   @Override
   public final Object invoke(Object obj) {
      ((ProjManager.StatusListener) obj).onProjReqResult(this.service, this.result);
      return null;
   }
}
