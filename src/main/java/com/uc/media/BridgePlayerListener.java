/*
 * Forwards player events to the bridge. Errors, buffering and source changes go to matching bridge
 * handlers, and info messages either flip the bridge's little-window flag or are posted on as
 * notifications. The remaining callbacks are left empty.
 */
package com.uc.media;

public final class BridgePlayerListener implements MediaPlayerListener {
   public final MediaControllerBridge bridge;

   public BridgePlayerListener(MediaControllerBridge bridge) {
      this.bridge = bridge;
   }

   @Override
   public final boolean onError(MediaPlayer player, int what, int extra) {
      this.bridge.handleError(what, extra);
      // Returning true marks the error as handled once the bridge has been told.
      return true;
   }

   @Override
   public final void onBufferingUpdate(MediaPlayer player, int percent) {
      this.bridge.handleBufferingUpdate(percent);
   }

   @Override
   public final void onPaused(MediaPlayer player) {
   }

   @Override
   public final void onInfo(MediaPlayer player, String message, int arg1, int arg2, Object obj) {
      // message must be non-null or equals throws. The two little-window messages only toggle
      // inLittleWindow and are not posted; every other message is posted with its int arguments
      // widened to long.
      if(message.equals("onEnterLittleWin")) {
         this.bridge.inLittleWindow = true;
      } else if(message.equals("onExitLittleWin")) {
         this.bridge.inLittleWindow = false;
      } else {
         this.bridge.postMessage(message, (long)arg1, (long)arg2, obj);
      }

   }

   @Override
   public final void onSourceChanged(MediaPlayer player, MediaSource source) {
      this.bridge.handleSourceChanged(source);
   }

   @Override
   public final void onSeekComplete(MediaPlayer player) {
   }

   @Override
   public final void onVideoSizeChanged(MediaPlayer player, int width, int height) {
   }

   @Override
   public final void onPrepared(MediaPlayer player) {
   }

   @Override
   public final void onStarted(MediaPlayer player) {
   }

   @Override
   public final void onCompletion(MediaPlayer player) {
   }
}
