package com.uc.media.impl;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the player only weakly, so messages still queued do not keep a closed player alive. What:
 * 1 show controls, 2 hide controls, 3 hide overlay, 4 toggle play/pause.
 */
public final class WeakPlayerHandler extends Handler {

  // Refers to a VideoPlayer
  public final WeakReference playerRef;
  
  public WeakPlayerHandler(VideoPlayer player) {
    playerRef = new WeakReference(player);
  }
  
  @Override
  public void handleMessage(Message msg) {
    // Get a strong reference, if not available, then ignore this message
    VideoPlayer player = (VideoPlayer) playerRef.get();
    if (player == null) return;
    
    switch (msg.what) {
      case 1: { // show controls
        if (!player.controlsVisible) {
          player.controlsVisible = true;
          player.showControls();
          if (player.controlsVisible && player.playState == 1) {
            // Refresh the progress display while playing
            player.panel.setPosition(player.position);
            if (player.duration > 0) {
              // Progress is scaled to 0..1000. The long cast avoids int overflow once position *
              // 1000 exceeds about 2.1e9 (around 35 minutes in ms).
              player.panel.progressBar.setProgress((int)((long)player.position * 1000 / player.duration));
            }
          }
          player.updateControls();
          player.onControlsShown();
          // Drop pending show/hide messages
          player.handler.removeMessages(2);
          player.handler.removeMessages(1);
          if (player.playState == 1) {
            // Hide the controls again after a delay
            player.scheduleHide();
          }
        }
      } break;
      
      case 2: { // hide controls
        if (player.controlsVisible) {
          player.controlsVisible = false;
          player.updateControls();
          player.onControlsHidden();
        }
      } break;
      
      case 3: { // hide overlay
        if (player.overlay != null) {
          player.overlayShown = false;
          player.updateControls();
        }
      } break;
      
      case 4: {
        // Toggle between play and pause
        player.togglePlayPause();
      } break;
    }
  }

}
