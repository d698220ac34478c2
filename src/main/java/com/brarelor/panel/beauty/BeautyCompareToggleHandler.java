/*
 * Takes two boolean flags from a two-argument callback and posts BeautyToolPanel.applyCompareState
 * with them, in the same order, through SuspendHelper. The panel update runs in the posted task
 * rather than inside this call.
 */
package com.brarelor.panel.beauty;

import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

import app.functions.BinaryAction;

import kotlin.Unit;

public final class BeautyCompareToggleHandler implements BinaryAction {

   public final BeautyToolPanel panel;

   public BeautyCompareToggleHandler(BeautyToolPanel panel) {
      this.panel = panel;
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      // Both arguments must be non-null Booleans; null or another type throws here, before
      // anything is posted.
      boolean booleanValue = (Boolean) p0;
      boolean booleanValue1 = (Boolean) p1;
      int t = BeautyToolPanel.INIT_MARKER;
      SuspendHelper helper = SuspendHelper.INSTANCE;
      BeautyToolPanel panel = this.panel;
      helper.post(() -> BeautyToolPanel.applyCompareState(panel, booleanValue, booleanValue1));
      return Unit.INSTANCE;
   }
}
