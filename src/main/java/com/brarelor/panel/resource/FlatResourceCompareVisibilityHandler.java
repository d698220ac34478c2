/*
 * Receives one boolean and posts a FlatResourceCompareTask carrying it and the panel through
 * SuspendHelper. The visibility change happens in that task, not during this call.
 */
package com.brarelor.panel.resource;

import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

import app.functions.BooleanCallback;

import kotlin.Unit;

public final class FlatResourceCompareVisibilityHandler implements BooleanCallback {

   public final FlatResourcePanel panel;

   public FlatResourceCompareVisibilityHandler(FlatResourcePanel panel) {
      this.panel = panel;
   }

   @Override
   public final Object invoke(Object p0) {
      // A null or non-Boolean argument throws before any task is posted.
      boolean booleanValue = (Boolean) p0;
      int i = FlatResourcePanel.INIT_MARKER;
      SuspendHelper.INSTANCE.post(new FlatResourceCompareTask(booleanValue, this.panel));
      return Unit.INSTANCE;
   }
}
