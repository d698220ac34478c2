/*
 * Runnable that makes the bridge refresh its progress display when run.
 */
package com.uc.media;

public final class ControlsUpdateTask implements Runnable {
   public final MediaControllerBridge bridge;

   public ControlsUpdateTask(MediaControllerBridge bridge) {
      this.bridge = bridge;
   }

   @Override
   public final void run() {
      this.bridge.updateProgress();
   }
}
