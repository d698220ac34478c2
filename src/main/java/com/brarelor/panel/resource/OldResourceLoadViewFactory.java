/*
 * Creates a new ResourceLoadView for the stored context on each call. The null with mask 2 keeps
 * the view's second constructor argument at its default.
 */
package com.brarelor.panel.resource;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class OldResourceLoadViewFactory implements Function0 {

   public final Context context;

   public OldResourceLoadViewFactory(Context context) {
      this.context = context;
   }

   @Override
   public final Object invoke() {
      int i = OldResourcePanel.INIT_MARKER;
      return new ResourceLoadView(this.context, null, 2, null);
   }
}
