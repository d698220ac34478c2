/*
 * Creates a new ImageView for the stored context on every call, giving each caller a separate view
 * with no image set.
 */
package com.brarelor.panel.resource;

import android.content.Context;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

public final class ResourceImageViewFactory implements Function0 {

   public final Context context;

   public ResourceImageViewFactory(Context context) {
      this.context = context;
   }

   @Override
   public final Object invoke() {
      int g = ResourceLoadView.INIT_MARKER;
      return new ImageView(this.context);
   }
}
