/*
 * Receives one boolean and posts a ResourceCompareTask carrying it and the panel through
 * SuspendHelper. The visibility change happens when that task runs.
 */
package com.brarelor.panel.resource;

import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

import app.functions.BooleanCallback;

import kotlin.Unit;

public final class ResourceCompareVisibilityHandler implements BooleanCallback {

   public final ResourcePanel panel;

   public ResourceCompareVisibilityHandler(ResourcePanel panel) {
      this.panel = panel;
   }

   @Override
   public final Object invoke(Object p0) {
      // A null or non-Boolean argument throws, and no task is posted.
      boolean booleanValue = (Boolean) p0;
      int i = ResourcePanel.INIT_MARKER;
      SuspendHelper.INSTANCE.post(new ResourceCompareTask(booleanValue, this.panel));
      return Unit.INSTANCE;
   }
}
