/*
 * Builds the old resource panel's tab adapter by pairing a fresh item callback with a select
 * listener bound to the panel. Each call returns a new adapter.
 */
package com.brarelor.panel.resource;

import app.panel.tab.TabAdapter;

import kotlin.jvm.functions.Function0;

public final class OldResourceAdapterFactory implements Function0 {

   public final OldResourcePanel panel;

   public OldResourceAdapterFactory(OldResourcePanel panel) {
      this.panel = panel;
   }

   @Override
   public final Object invoke() {
      int i = OldResourcePanel.INIT_MARKER;
      return new TabAdapter(new OldResourcePanel$TabItemCallback(), new OldResourcePanel$TabSelectListener(this.panel));
   }
}
