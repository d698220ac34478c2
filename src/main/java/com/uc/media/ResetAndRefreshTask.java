/*
 * Runnable that resets the bridge's layout and then recomputes it from that reset state.
 */
package com.uc.media;

public final class ResetAndRefreshTask implements Runnable {
   public final MediaControllerBridge bridge;

   public ResetAndRefreshTask(MediaControllerBridge bridge) {
      this.bridge = bridge;
   }

   @Override
   public final void run() {
      this.bridge.resetLayout();
      this.bridge.updateLayout();
   }
}
