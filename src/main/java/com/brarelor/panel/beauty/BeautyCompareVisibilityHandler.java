/*
 * Receives one boolean and posts a BeautyCompareTask carrying it through SuspendHelper. The
 * compare view's visibility changes when that task runs, not during this call.
 */
package com.brarelor.panel.beauty;

import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

import app.functions.BooleanCallback;

import kotlin.Unit;

public final class BeautyCompareVisibilityHandler implements BooleanCallback {

   public final BeautyToolPanel panel;

   public BeautyCompareVisibilityHandler(BeautyToolPanel panel) {
      this.panel = panel;
   }

   @Override
   public final Object invoke(Object p0) {
      // A null or non-Boolean argument throws here, and nothing is posted.
      boolean booleanValue = (Boolean) p0;
      int t = BeautyToolPanel.INIT_MARKER;
      SuspendHelper.INSTANCE.post(new BeautyCompareTask(this.panel, booleanValue));
      return Unit.INSTANCE;
   }
}
