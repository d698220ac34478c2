/*
 * Returns a new OldResourcePanel$ItemDivider built with the stored context on each call, so no two
 * consumers share one instance.
 */
package com.brarelor.panel.resource;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class OldResourceItemFactory implements Function0 {

   public final Context context;

   public OldResourceItemFactory(Context context) {
      this.context = context;
   }

   @Override
   public final Object invoke() {
      int i = OldResourcePanel.INIT_MARKER;
      return new OldResourcePanel$ItemDivider(this.context);
   }
}
