/*
 * Builds the old resource panel's third-level node adapter. It combines a fresh item callback with
 * a select listener that holds both the route parameters and the panel; the adapter's third
 * argument is passed as null.
 */
package com.brarelor.panel.resource;

import com.brarelor.panel.ToolPanelNavigator;

import brarelor.thirdlevel.ThirdLevelNodeAdapter;

import kotlin.jvm.functions.Function0;

public final class OldResourceStateFactory implements Function0 {

   public final ToolPanelNavigator.RouteParams host;

   public final OldResourcePanel panel;

   public OldResourceStateFactory(ToolPanelNavigator.RouteParams host, OldResourcePanel panel) {
      this.host = host;
      this.panel = panel;
   }

   @Override
   public final Object invoke() {
      int i1 = OldResourcePanel.INIT_MARKER;
      return new ThirdLevelNodeAdapter(new OldResourcePanel$ThirdLevelItemCallback(),
            new OldResourcePanel$ThirdLevelSelectListener(this.host, this.panel), null);
   }
}
