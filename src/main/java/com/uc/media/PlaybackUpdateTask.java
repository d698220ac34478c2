/*
 * Runnable whose only job is to call the bridge's updateProgress.
 */
package com.uc.media;

public final class PlaybackUpdateTask implements Runnable {
   public final MediaControllerBridge bridge;

   public PlaybackUpdateTask(MediaControllerBridge bridge) {
      this.bridge = bridge;
   }

   @Override
   public final void run() {
      this.bridge.updateProgress();
   }
}
