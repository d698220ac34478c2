package com.uc.media.impl;

import android.content.Context;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.uc.media.MediaBitmapCache;
import com.uc.media.MediaControllerBridge;
import com.uc.media.util.BrightnessUtils;
import com.uc.media.util.MediaUtils;

/**
 * Turns scroll gestures on the video surface into brightness, volume and seek drags. Modes: 0
 * undecided, -1 disabled for this touch, 1 brightness, 2 volume, 3 fast-forward, 4 rewind.
 */
public final class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
  public final VideoPlayer player;
  
  public int screenWidth, screenHeight;
  
  public float previousX, previousY;
  
  public float currentX, currentY;
  
  public float startX, startY;
  
  public int seekStartPosition, seekPosition;
  
  public float brightness;
  
  public float startVolume, volume;
  
  public AudioManager audioManager;
  
  public int maxVolume;
  
  public PlayerGestureListener(VideoPlayer player) {
    this.player = player;
    DisplayMetrics displayMetrics = player.context.getResources().getDisplayMetrics();
    this.screenWidth = displayMetrics.widthPixels;
    this.screenHeight = displayMetrics.heightPixels;
  }
  
  @Override
  public boolean onDown(MotionEvent e) {
    // Record initial finger position
    player.gestureMode = 0;
    // Screen size is re-read on each touch so rotation is picked up. A fallback of 2000 keeps the
    // later divisions by width or height from dividing by zero.
    DisplayMetrics displayMetrics = player.context.getResources().getDisplayMetrics();
    screenWidth  = displayMetrics.widthPixels;
    screenHeight = displayMetrics.heightPixels;
    if (screenWidth <= 0) screenWidth = 2000;
    if (screenHeight <= 0) screenHeight = 2000;
    // Start, previous and current all begin at the down point, so the first scroll measures from
    // here.
    currentX = previousX = startX = e.getRawX();
    currentY = previousY = startY = e.getRawY();
    // Returning false leaves the down event unconsumed. Scroll callbacks still arrive because the
    // detector tracks the stream itself.
    return false;
  }
  
  /**
   * Adjust brightness.
   * 
   * @param rate The brightness change added to the current system brightness
   */
  public void adjustBrightness(float rate) {
    // The change is applied to the brightness saved when the drag segment began, not to the last
    // applied value. This keeps repeated calls from accumulating.
    brightness = VideoPlayer.systemBrightness + rate;
    if (brightness < 0) {
      brightness = 0;
    } else if (brightness > 1) {
      brightness = 1;
    }
    BrightnessUtils.setBrightness(player.context, brightness);
    // Update brightness percentage display
    player.overlay.label.setText(String.valueOf((int)(brightness * 100)) + "%");
  }
  
  /**
   * Adjust fast-forward/rewind position.
   * 
   * @param rate The ratio of the finger sliding between -1 and 1
   */
  public void adjustSeek(float rate) {
    int totalLength = player.duration;
    // Full-width travel is clamped to 1 min..1 h of media. On a 2 h video, a 0.1 swipe moves
    // 360000 ms (6 min); on a 30 s clip it moves 6000 ms.
    if (totalLength > 3600000) {
      // more than 1 hour
      totalLength = 3600000;
    } else if (totalLength < 60000) {
      // less than 1 minute
      totalLength = 60000;
    }
    int value = (int)(totalLength * rate);
    seekPosition = seekStartPosition + value;
    if (seekPosition < 0) {
      seekPosition = 0;
    } else if (seekPosition > player.duration) {
      seekPosition = player.duration;
    }
    // Show the target position
    player.overlay.label.setText(MediaUtils.formatTime(seekPosition));
  }
  
  /**
   * Adjust volume.
   * 
   * @param rate The volume change relative to the start volume
   */
  public void adjustVolume(float rate) {
    volume = startVolume + rate;
    if (volume < 0) {
      volume = 0;
    } else if (volume > 1) {
      volume = 1;
    }
    // Volume is kept as a 0..1 fraction; with maxVolume 15 and volume 0.5, the stream index is 7.
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(volume * maxVolume), 0);
    // Update volume percentage display
    player.overlay.label.setText(String.valueOf((int)(volume * 100)) + "%");
    // Raising the volume by gesture also lifts the player's own mute.
    if (player.muted) {
      ((MediaControllerBridge) player.bridge).sendCommand("setMuted", 0, 0, null);
    }
  }

  /**
   * Sets up state for a drag mode and shows the overlay. Returns false, leaving the gesture
   * disabled (-1), when the mode cannot run.
   */
  public boolean startGesture(int gestureMode) {
    // Gestures stay disabled until the requested mode has been set up
    player.gestureMode = -1;
    
    // Prepare the display panel for dragging and displaying the state
    if (player.overlay == null) {
      player.overlay = new OverlayView(player.context);
      int w = MediaUtils.dpToPx(player.context, 130);
      int h = MediaUtils.dpToPx(player.context, 46);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
      layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      player.container.addView(player.overlay, layoutParams);
    }
    player.overlay.setVisibility(View.INVISIBLE);
    player.overlayShown = false;

    // Preinitialize the drag style and status display
    switch (gestureMode) {
      case 1: // brightness
        // Adjust the screen brightness, if the brightness is not initialized, then initialize before the processing method, and reduce the amount of calculation in the process method
        if (VideoPlayer.systemBrightness < 0) {
          VideoPlayer.systemBrightness = BrightnessUtils.getBrightness(player.context);
        }
        // initialBrightness is captured only once, from the system value, before any gesture
        // changes it.
        if (player.initialBrightness < 0) {
          player.initialBrightness = BrightnessUtils.getBrightness(player.context);
        }
        brightness = VideoPlayer.systemBrightness;
        player.overlay.icon.setImageBitmap(MediaBitmapCache.getCachedBitmap(player.overlay.getContext(), "bn"));
        break;
          
      case 2: // volume
        // Adjust the volume, using the media volume
        if (audioManager == null) {
          try {
            audioManager = (AudioManager)player.context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
              maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
              // A fallback of 10 avoids dividing by zero when the volume fraction is computed
              // below.
              if (maxVolume <= 0) {
                maxVolume = 10;
              }
            }
          } catch (Throwable e) {
            // ignore
          }
          
          // Volume control is unavailable without an AudioManager
          if (audioManager == null) return false;
        }
        try {
          // If reading fails, volume and startVolume keep their values from the previous gesture.
          volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.0f / maxVolume;
          startVolume = volume;
        } catch (Throwable e) {
          // ignore
        }
        player.overlay.icon.setImageBitmap(MediaBitmapCache.getCachedBitmap(player.overlay.getContext(), "volumeOn"));
        break;
          
      case 3: // fast-forward
        // Fast-forward, only VOD (or when the total length is known) satisfies the condition
        if (player.duration <= 0) {
          return false;
        }
        player.overlay.icon.setImageBitmap(MediaBitmapCache.getCachedBitmap(player.overlay.getContext(), "ff"));
        // Both values start at the current playback position; adjustSeek offsets from
        // seekStartPosition.
        seekPosition = player.position;
        seekStartPosition = seekPosition;
        break;
        
      case 4: // rewind
        // Rewind, only satisfy it for Vod (or when the total length is known)
        if (player.duration <= 0) {
          return false;
        }
        player.overlay.icon.setImageBitmap(MediaBitmapCache.getCachedBitmap(player.overlay.getContext(), "fb"));
        seekPosition = player.position;
        seekStartPosition = seekPosition;
        break;
    }

    // The drag style status initialization has been successful
    player.gestureMode = gestureMode;
    // Cancels a pending hide-overlay message (what 3) so the overlay stays up during the drag.
    player.handler.removeMessages(3);
    player.overlayShown = true;
    // Show/hide control panels and overlays, including "drag status"
    player.updateControls();
    return true;
  }
  
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    if (player.gestureMode == -1 || e1 == null || e2 == null) return false;

    // Ignore drags that start at the screen edge
    float spanX = screenWidth > screenHeight ? screenWidth - startX : screenHeight - startY;
    if (spanX <= 2) {
      player.gestureMode = -1;
      return false;
    }
    
    currentX = e2.getRawX();
    currentY = e2.getRawY();
    float deltaX = currentX - startX;
    float deltaY = currentY - startY;
    
    switch (player.gestureMode) {
      case 1: // brightness
        // The finger went back past the last sample toward the start. The segment is rebased there
        // so the value does not jump back to the start level.
        if (currentY > previousY && currentY < startY || currentY > startY && currentY < previousY) {
          // Dragging up and down is reversed, take this section as the starting point, otherwise it will auto-correct back to the starting point
          startX = previousX;
          startY = previousY;
          VideoPlayer.systemBrightness = brightness;
          deltaY = currentY - startY;
        }
        // Moving up (negative deltaY) brightens. A full-height drag changes brightness by 1.25, so
        // about 80% of the height covers 0..1.
        adjustBrightness(-deltaY / screenHeight * 1.25f);
        break;
        
      case 2: // volume
        if (currentY > previousY && currentY < startY || currentY > startY && currentY < previousY) {
          // Dragging up and down is reversed, take this section as the starting point, otherwise it will auto-correct back to the starting point
          startX = previousX;
          startY = previousY;
          startVolume = volume;
          deltaY = currentY - startY;
        }
        adjustVolume(-deltaY / screenHeight * 1.25f);
        break;
        
      case 3: // fast-forward
        // Any leftward move switches to rewind and rebases at the last point, keeping seekPosition
        // continuous.
        if (currentX < previousX) {
          // Dragging back and forth is reversed, use this section as the starting point, otherwise it will automatically adjust back to the starting point
          player.overlay.icon.setImageBitmap(MediaBitmapCache.getCachedBitmap(player.overlay.getContext(), "fb"));
          player.gestureMode = 4;
          startX = previousX;
          startY = previousY;
          seekStartPosition = seekPosition;
          deltaX = currentX - startX;
        }
        adjustSeek(deltaX / screenWidth);
        break;
        
      case 4: // rewind
        if (currentX > previousX) {
          // Dragging back and forth is reversed, use this section as the starting point, otherwise it will automatically adjust back to the starting point
          player.overlay.icon.setImageBitmap(MediaBitmapCache.getCachedBitmap(player.overlay.getContext(), "ff"));
          player.gestureMode = 3;
          startX = previousX;
          startY = previousY;
          seekStartPosition = seekPosition;
          deltaX = currentX - startX;
        }
        adjustSeek(deltaX / screenWidth);
        break;
        
      default:
        // Pick a drag mode from the dominant direction
        if (Math.abs(deltaX) > Math.abs(deltaY)) {
          // Horizontal drag seeks
          if (currentX > previousX) {
            if (!startGesture(3)) return false;
            adjustSeek(deltaX / screenWidth);
          } else if (currentX < previousX) {
            if (!startGesture(4)) return false;
            adjustSeek(deltaX / screenWidth);
          }
        } else if (Math.abs(deltaX) < Math.abs(deltaY)) {
          // Vertical drag: left half adjusts brightness, right half volume
          if (screenWidth / 2 >= e1.getRawX()) {
            if (!startGesture(1)) return false;
            // The first step uses the same 1.25/height scale as later steps.
            adjustBrightness(-deltaY / screenHeight * 1.25f);
          } else {
            if (!startGesture(2)) return false;
            adjustVolume(-deltaY / screenHeight * 1.25f);
          }
        }
        break;
    }
    // Later scroll events use the previous point to detect a change of direction.
    previousX = currentX;
    previousY = currentY;
    return true;
  }

}
