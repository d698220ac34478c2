/*
 * Runnable, posted after the anchor's visibility flips, that makes the handler's bridge recompute
 * layout.
 */
package com.uc.media;

public final class VisibilityRefreshTask implements Runnable {
   public final ViewEventHandler handler;

   public VisibilityRefreshTask(ViewEventHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void run() {
      this.handler.bridge.updateLayout();
   }
}
