/*
 * Task that sets the resource panel's compare view visibility, letting the panel override the
 * requested flag.
 */
package com.brarelor.panel.resource;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResourceCompareTask implements Function0 {

   public final boolean checked;

   public final ResourcePanel panel;

   public ResourceCompareTask(boolean checked, ResourcePanel panel) {
      this.checked = checked;
      this.panel = panel;
   }

   @Override
   public final Object invoke() {
      int i = ResourcePanel.INIT_MARKER;
      ResourcePanel panel = this.panel;
      boolean checked = this.checked;
      // resolveCompareVisible may return null, in which case the requested flag is used unchanged.
      // For example, checked=true with a null result shows the view, while a false result hides
      // it.
      Boolean resolved = panel.resolveCompareVisible(checked);
      boolean visible = resolved != null ? resolved.booleanValue() : checked;
      panel.getCompareView().setCompareVisible(visible);
      return Unit.INSTANCE;
   }
}
