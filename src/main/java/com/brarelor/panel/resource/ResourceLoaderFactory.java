/*
 * Builds the resource panel's second-level tab adapter from a fresh item callback and a select
 * listener that carries both the route parameters and the panel.
 */
package com.brarelor.panel.resource;

import com.brarelor.panel.ToolPanelNavigator;

import ui.secondlevel.tab.SecondLevelTabAdapter;

import kotlin.jvm.functions.Function0;

public final class ResourceLoaderFactory implements Function0 {

   public final ToolPanelNavigator.RouteParams host;

   public final ResourcePanel panel;

   public ResourceLoaderFactory(ToolPanelNavigator.RouteParams host, ResourcePanel panel) {
      this.host = host;
      this.panel = panel;
   }

   @Override
   public final Object invoke() {
      int i = ResourcePanel.INIT_MARKER;
      // Every invocation makes a new adapter and listener, so selections are handled against the
      // host and panel captured when this factory was built.
      return new SecondLevelTabAdapter(new ResourcePanel$SecondLevelItemCallback(),
            new ResourcePanel$SecondLevelSelectListener(this.host, this.panel));
   }
}
