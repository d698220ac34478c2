/*
 * Takes two boolean flags and posts ResourcePanel.applyCompareState through SuspendHelper, so the
 * panel update runs later. The flags are passed first and the panel last.
 */
package com.brarelor.panel.resource;

import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

import app.functions.BinaryAction;

import kotlin.Unit;

public final class ResourceCompareToggleHandler implements BinaryAction {

   public final ResourcePanel panel;

   public ResourceCompareToggleHandler(ResourcePanel panel) {
      this.panel = panel;
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      // Both arguments must be non-null Booleans; anything else throws here, before posting.
      boolean booleanValue = (Boolean) p0;
      boolean booleanValue1 = (Boolean) p1;
      int i = ResourcePanel.INIT_MARKER;
      SuspendHelper helper = SuspendHelper.INSTANCE;
      ResourcePanel panel = this.panel;
      helper.post(() -> ResourcePanel.applyCompareState(booleanValue, booleanValue1, panel));
      return Unit.INSTANCE;
   }
}
