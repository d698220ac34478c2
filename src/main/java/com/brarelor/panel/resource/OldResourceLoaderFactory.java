/*
 * Builds the old resource panel's second-level tab adapter from a fresh item callback and a select
 * listener bound to the panel. Each invocation returns a separate adapter.
 */
package com.brarelor.panel.resource;

import ui.secondlevel.tab.SecondLevelTabAdapter;

import kotlin.jvm.functions.Function0;

public final class OldResourceLoaderFactory implements Function0 {

   public final OldResourcePanel panel;

   public OldResourceLoaderFactory(OldResourcePanel panel) {
      this.panel = panel;
   }

   @Override
   public final Object invoke() {
      int i = OldResourcePanel.INIT_MARKER;
      return new SecondLevelTabAdapter(new OldResourcePanel$SecondLevelItemCallback(),
            new OldResourcePanel$SecondLevelSelectListener(this.panel));
   }
}
