/*
 * Gesture listener that passes each scroll to the bridge's static onScrollGesture hook. Every
 * callback returns false, so the detector reports these events as not handled.
 */
package com.uc.media;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class ScrollHideGestureListener extends GestureDetector.SimpleOnGestureListener {
   public final MediaControllerBridge bridge;

   public ScrollHideGestureListener(MediaControllerBridge bridge) {
      this.bridge = bridge;
   }

   @Override
   public final boolean onDown(MotionEvent event) {
      return false;
   }

   @Override
   public final boolean onScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY) {
      // This runs for every scroll step of a drag, not once per gesture, so the hook may fire many
      // times.
      MediaControllerBridge.onScrollGesture(this.bridge);
      return false;
   }

   @Override
   public final boolean onFling(MotionEvent first, MotionEvent current, float velocityX, float velocityY) {
      return false;
   }
}
