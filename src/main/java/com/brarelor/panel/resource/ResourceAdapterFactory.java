/*
 * Builds the resource panel's tab adapter by pairing a fresh item callback with a select listener
 * bound to the panel. Each call returns a new adapter.
 */
package com.brarelor.panel.resource;

import app.panel.tab.TabAdapter;

import kotlin.jvm.functions.Function0;

public final class ResourceAdapterFactory implements Function0 {

   public final ResourcePanel panel;

   public ResourceAdapterFactory(ResourcePanel panel) {
      this.panel = panel;
   }

   @Override
   public final Object invoke() {
      int i = ResourcePanel.INIT_MARKER;
      return new TabAdapter(new ResourcePanel$TabItemCallback(), new ResourcePanel$TabSelectListener(this.panel));
   }
}
