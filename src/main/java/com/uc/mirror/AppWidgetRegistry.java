package com.uc.mirror;

/**
 * Delivers a projection position update (position and duration) to each status listener.
 */
public final class AppWidgetRegistry
   implements callback.BooleanCallback {
   public final AbstractProjectionService service;
   public final int position;
   public final int duration;

   public AppWidgetRegistry(AbstractProjectionService service, int position, int duration) {
      this.service = service;
      this.position = position;
      this.duration = duration;
   }

   @Override
   public final Object invoke(Object v) {
      ((ProjManager.StatusListener) v).onProjPosition(this.service, this.position, this.duration);
      return null;
   }
}
