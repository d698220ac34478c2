/*
 * Routes touches on the player view. With gestures enabled and the player unlocked, events feed a
 * lazily created GestureDetector whose listener tracks drag state. On ACTION_UP a brightness or
 * seek drag is committed and the overlay is hidden later, while a tap that was not a drag toggles
 * the controls through handleTouchUp. When locked, only ACTION_UP toggles the controls; with
 * gestures disabled, ACTION_DOWN does it and the event is not consumed.
 */
package com.uc.media.impl;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.uc.media.MediaControllerBridge;

public final class PlayerTouchListener implements View.OnTouchListener {

  public final VideoPlayer player;
  
  public PlayerTouchListener(VideoPlayer player) {
    this.player = player;
  }
  
  /**
   * Shows or hides the control panel on a tap.
   */
  public void handleTouchUp() {
    if (player.controlsVisible) {
      // A visible panel is hidden by a tap only once clickCount is at least 2.
      if (player.clickCount >= 2) {
        player.controlsVisible = false;
        player.updateControls();
        player.onControlsHidden();
      }
    } else {
      player.controlsVisible = true;
      player.showControls();
      // Refresh the progress display while playing
      if (player.controlsVisible && player.playState == 1) {
        player.panel.setPosition(player.position);
        if (player.duration > 0) {
          // Progress is scaled to 0..1000, and the long cast keeps position * 1000 from
          // overflowing int for long media.
          player.panel.progressBar.setProgress((int)((long)player.position * 1000 / player.duration));
        }
      }
      player.updateControls();
      player.onControlsShown();
      // Drop pending show/hide messages
      player.handler.removeMessages(2);
      player.handler.removeMessages(1);
      if (player.playState == 1) {
        player.scheduleHide();
      }
      // Delay hiding the panel and overlay
      player.scheduleHide();
    }
  }
  
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (player.gesturesEnabled) {
      if (player.locked) {
        // Display/hide control panel immediately in the locked state
        if (event.getAction() == MotionEvent.ACTION_UP) {
          handleTouchUp();
        }
      } else {
        // initialize gesture handling
        if (player.gestureDetector == null) {
          player.gestureListener = new PlayerGestureListener(player);
          player.gestureDetector = new GestureDetector(player.context, player.gestureListener);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
          // Read before the commit below resets gestureMode to 0.
          boolean wasDrag = player.gestureMode > 0;
          PlayerGestureListener listener = player.gestureListener;
          if (listener != null) {
            VideoPlayer p = listener.player;
            if (p.gestureMode > 0) {
              if (p.gestureMode == 1) {
                // brightness
                VideoPlayer.systemBrightness = listener.brightness;
              } else if (p.gestureMode == 3 || p.gestureMode == 4) {
                // fast-forward / rewind
                if (p.duration > 0 && listener.seekPosition >= 0 && listener.seekPosition <= p.duration) {
                  ((MediaControllerBridge) p.bridge).sendCommand("seekTo", listener.seekPosition, 0, null);
                }
              }
              // Message 3 hides the overlay one second after the drag ends.
              p.gestureMode = 0;
              p.handler.sendEmptyMessageDelayed(3, 1000);
            }
          }
          if (!wasDrag) {
            handleTouchUp();
          }
        } else {
          // Only non-UP events reach the detector, because UP is handled above.
          player.gestureDetector.onTouchEvent(event);
        }
      }
      return true;
    }
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      handleTouchUp();
    }
    // Returning false leaves the event to other handlers.
    return false;
  }

}
