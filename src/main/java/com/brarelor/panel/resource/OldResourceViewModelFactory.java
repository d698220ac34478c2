/*
 * Creates a new OldResourceViewModel from the route parameters on every call. Any caching of the
 * instance is left to whoever invokes this.
 */
package com.brarelor.panel.resource;

import com.brarelor.panel.ToolPanelNavigator;

import kotlin.jvm.functions.Function0;

public final class OldResourceViewModelFactory implements Function0 {

   public final ToolPanelNavigator.RouteParams host;

   public OldResourceViewModelFactory(ToolPanelNavigator.RouteParams host) {
      this.host = host;
   }

   @Override
   public final Object invoke() {
      int i = OldResourcePanel.INIT_MARKER;
      return new OldResourceViewModel(this.host);
   }
}
