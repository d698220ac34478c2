/*
 * Deferred task that shows or hides the old resource panel's compare view from the captured flag,
 * true giving VISIBLE and false giving GONE. It returns Unit to satisfy Function0.
 */
package com.brarelor.panel.resource;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OldResourceCompareTask implements Function0 {

   public final OldResourcePanel panel;

   public final boolean checked;

   public OldResourceCompareTask(OldResourcePanel panel, boolean checked) {
      this.panel = panel;
      this.checked = checked;
   }

   @Override
   public final Object invoke() {
      int i = OldResourcePanel.INIT_MARKER;
      androidx.core.view.ViewKt.setVisible(this.panel.getCompareView(), this.checked);
      return Unit.INSTANCE;
   }
}
