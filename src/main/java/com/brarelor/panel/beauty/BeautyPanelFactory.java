package com.brarelor.panel.beauty;

import com.brarelor.panel.ToolPanelNavigator;

import kotlin.jvm.functions.Function0;

/**
 * Supplies a fresh BeautyPanelViewModel each time it is invoked, bound to the given route
 * parameters and panel.
 */
public final class BeautyPanelFactory implements Function0 {

   public final ToolPanelNavigator.RouteParams host;

   public final BeautyToolPanel panel;

   public BeautyPanelFactory(ToolPanelNavigator.RouteParams host, BeautyToolPanel panel) {
      this.host = host;
      this.panel = panel;
   }

   @Override
   public final Object invoke() {
      int t = BeautyToolPanel.INIT_MARKER;
      return new BeautyPanelViewModel(this.host, this.panel);
   }
}
