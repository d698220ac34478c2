/*
 * Takes two boolean flags and posts FlatResourcePanel.applyCompareState through SuspendHelper, so
 * the panel update runs later in the posted task. Note that the flags come first and the panel
 * last in that call.
 */
package com.brarelor.panel.resource;

import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

import app.functions.BinaryAction;

import kotlin.Unit;

public final class FlatResourceCompareToggleHandler implements BinaryAction {

   public final FlatResourcePanel panel;

   public FlatResourceCompareToggleHandler(FlatResourcePanel panel) {
      this.panel = panel;
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      // Both arguments must be non-null Booleans; anything else throws here, and nothing is
      // posted.
      boolean booleanValue = (Boolean) p0;
      boolean booleanValue1 = (Boolean) p1;
      int i = FlatResourcePanel.INIT_MARKER;
      SuspendHelper helper = SuspendHelper.INSTANCE;
      FlatResourcePanel panel = this.panel;
      helper.post(() -> FlatResourcePanel.applyCompareState(booleanValue, booleanValue1, panel));
      return Unit.INSTANCE;
   }
}
