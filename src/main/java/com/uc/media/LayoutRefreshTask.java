/*
 * Runnable that makes the handler's bridge recompute its layout.
 */
package com.uc.media;

public final class LayoutRefreshTask implements Runnable {
   public final ViewEventHandler handler;

   public LayoutRefreshTask(ViewEventHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void run() {
      this.handler.bridge.updateLayout();
   }
}
