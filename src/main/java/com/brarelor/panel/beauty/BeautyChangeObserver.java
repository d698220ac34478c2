/*
 * Adapts a LiveData observer to a one-argument callback: each change notification hands the new
 * value, unchanged, to the held callback.
 */
package com.brarelor.panel.beauty;

import androidx.lifecycle.Observer;

import app.functions.BooleanCallback;

public final class BeautyChangeObserver implements Observer {

   public final BooleanCallback callback;

   public BeautyChangeObserver(BooleanCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onChanged(Object p0) {
      int t = BeautyToolPanel.INIT_MARKER;
      this.callback.invoke(p0);
   }
}
