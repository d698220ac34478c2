/*
 * Builds the resource panel's third-level node adapter from three pieces: a fresh item callback, a
 * listener bound to the route parameters and panel, and a third callback that forwards each item
 * to ResourcePanel.handleThirdLevelItem with the panel.
 */
package com.brarelor.panel.resource;

import com.brarelor.panel.ToolPanelNavigator;

import brarelor.thirdlevel.ThirdLevelNodeAdapter;

import kotlin.jvm.functions.Function0;

public final class ResourceThirdLevelFactory implements Function0 {

   public final ToolPanelNavigator.RouteParams host;

   public final ResourcePanel panel;

   public ResourceThirdLevelFactory(ToolPanelNavigator.RouteParams host, ResourcePanel panel) {
      this.host = host;
      this.panel = panel;
   }

   @Override
   public final Object invoke() {
      int i = ResourcePanel.INIT_MARKER;
      // The lambda below captures this panel, so the adapter keeps a reference to it for as long
      // as the adapter lives.
      ResourcePanel panel = this.panel;
      return new ThirdLevelNodeAdapter(new ResourcePanel$ThirdLevelItemCallback(),
            new ResourcePanel$thirdLevelToolAdapter$2$2(this.host, panel),
            item -> ResourcePanel.handleThirdLevelItem(panel, item));
   }
}
