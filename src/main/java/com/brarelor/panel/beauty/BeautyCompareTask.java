/*
 * Deferred task that shows or hides the beauty panel's compare view, using the flag fixed at
 * construction. It returns Unit so it fits Function0.
 */
package com.brarelor.panel.beauty;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BeautyCompareTask implements Function0 {

   public final BeautyToolPanel panel;

   public final boolean visible;

   public BeautyCompareTask(BeautyToolPanel panel, boolean visible) {
      this.panel = panel;
      this.visible = visible;
   }

   @Override
   public final Object invoke() {
      int t = BeautyToolPanel.INIT_MARKER;
      this.panel.getCompareView().setCompareVisible(this.visible);
      return Unit.INSTANCE;
   }
}
