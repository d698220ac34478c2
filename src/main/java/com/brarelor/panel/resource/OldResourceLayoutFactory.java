/*
 * Creates a new, empty LinearLayout for the stored context on each call. Nothing is configured
 * here, so LinearLayout's default horizontal orientation applies until the caller changes it.
 */
package com.brarelor.panel.resource;

import android.content.Context;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function0;

public final class OldResourceLayoutFactory implements Function0 {

   public final Context context;

   public OldResourceLayoutFactory(Context context) {
      this.context = context;
   }

   @Override
   public final Object invoke() {
      int i = OldResourcePanel.INIT_MARKER;
      return new LinearLayout(this.context);
   }
}
