/*
 * Captures a service and an exit reason, and forwards both to onProjExit of each
 * ProjManager.StatusListener it is invoked with; ProjStateListener uses it to spread exit events.
 */
package com.uc.mirror;

public final class ExitCallback
   implements callback.BooleanCallback {
   public final AbstractProjectionService service;
   public final ProjectionExitReason reason;

   public ExitCallback(AbstractProjectionService service, ProjectionExitReason reason) {
       this.service = service;
       this.reason = reason;
   }

   @Override
   public final Object invoke(Object listener) {
      ((ProjManager.StatusListener) listener).onProjExit(this.service, this.reason);
      return null;
   }
}
