/*
 * Captures a service and a player state, and forwards them to onPlayerState of each
 * ProjManager.StatusListener it is invoked with, as ProjStateListener.onPlayerState does.
 */
package com.uc.mirror;

public final class PlayerStateCallback
   implements callback.BooleanCallback {
   public final AbstractProjectionService service;
   public final ProjectionPlayerState state;

   public PlayerStateCallback(
           AbstractProjectionService service, ProjectionPlayerState state) {
       this.service = service;
       this.state = state;
   }

   @Override
   public final Object invoke(Object obj) {
      ((ProjManager.StatusListener) obj).onPlayerState(this.service, this.state);
      return null;
   }
}
