/*
 * Applies view and touch events to the bridge's shared fields, then starts layout work. Layout
 * changes either call updateLayout directly or post a LayoutRefreshTask or VisibilityRefreshTask
 * to the bridge's UI handler. A touch gesture that starts inside the container view is tracked
 * under touchLock. Its events go to an open side view or are queued in pendingTouchEvents.
 */
package com.uc.media;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.uc.media.util.MediaLog;

public final class ViewEventHandler implements MediaObserver {
   public final MediaControllerBridge bridge;

   public ViewEventHandler(MediaControllerBridge bridge) {
      this.bridge = bridge;
   }

   public final void onContainerViewChanged() {
      // Runs only when the container has a parent and is marked attached. It then updates the
      // container, recomputes layout and requests a new measure pass.
      if(this.bridge.containerView.getParent() != null && this.bridge.containerAttached) {
         MediaLog.debug(this.bridge.logTag, "onContainerViewChanged");
         this.bridge.updateContainer();
         this.bridge.updateLayout();
         this.bridge.containerView.requestLayout();
      }

   }

   public final void setLayoutMode(int mode) {
      if(this.bridge.layoutMode != mode) {
         this.bridge.layoutMode = mode;
         // 4 is View.INVISIBLE. While the bridge view is hidden, the last stored position and
         // offsets are reapplied before layout is recomputed.
         if(this.bridge.getVisibility() == 4) {
            MediaControllerBridge target = this.bridge;
            target.updatePosition(target.lastX, target.lastY, target.lastWidth, target.lastHeight, target.lastOffsetX, target.lastOffsetY);
         }

         this.bridge.updateLayout();
      }

   }

   public final void checkVisibilityChange() {
      int previous = this.bridge.anchorVisibility;
      this.bridge.anchorVisibility = this.bridge.anchorView.getVisibility();
      // Layout is refreshed only when the anchor crosses between visible and not visible as
      // isVisibleState judges it, not on every change. The refresh is posted rather than run
      // inline.
      if(MediaControllerBridge.isVisibleState(previous) != MediaControllerBridge.isVisibleState(this.bridge.anchorVisibility)) {
         this.bridge.uiHandler.post(new VisibilityRefreshTask(this));
      }
   }

   public final void dispatchTouch(MotionEvent event) {
      // Every event is recorded, even in always-on-top mode, where nothing else happens.
      MediaControllerBridge.recordTouch(this.bridge, event);
      if(!this.bridge.alwaysOnTop) {
         synchronized(this.bridge.touchLock) {
            // Action 0 is ACTION_DOWN. Each new gesture clears the queue and is tracked only if it
            // lands inside the container; shown controls are then hidden.
            if(event.getAction() == 0) {
               this.bridge.pendingTouchEvents.clear();
               if(!this.isInsideContainer(event)) {
                  return;
               }

               this.bridge.touchTracking = true;
               if(this.bridge.controlsShown) {
                  this.bridge.hideControls();
               }
            }

            if(this.bridge.touchTracking) {
               if(this.bridge.sideViewContainer != null) {
                  // Copies are made with MotionEvent.obtain because the framework may recycle the
                  // original after dispatch.
                  this.bridge.dispatchSideViewTouch(MotionEvent.obtain(event));
               } else {
                  this.bridge.pendingTouchEvents.add(MotionEvent.obtain(event));
               }

               // ACTION_UP (1) or ACTION_CANCEL (3) ends tracking, but only after that final event
               // has been delivered.
               if(event.getAction() == 1 || event.getAction() == 3) {
                  this.bridge.touchTracking = false;
               }
            }

         }
      }
   }

   public final boolean shouldHandleTouch(MotionEvent event) {
      // Touches count only inside the container, and none count while the bridge is always on top
      // or its view is invisible.
      return !this.bridge.alwaysOnTop && this.bridge.getVisibility() != 4?this.isInsideContainer(event):false;
   }

   public final void setThumbnail(Bitmap bitmap) {
      this.bridge.applyThumbnail(bitmap);
   }

   public final void setPendingIndex(int index) {
      // The index is stored and layout recomputed only in inline, non-fullscreen mode with the
      // container still inside inlineParent; otherwise the call is dropped.
      if(this.bridge.inlineMode && !this.bridge.fullscreen) {
         if(this.bridge.containerView != null) {
            if(this.bridge.containerView.getParent() != this.bridge.inlineParent) {
               return;
            }

            this.bridge.pendingIndex = index;
            this.bridge.updateLayout();
         }
      }
   }

   public final void scheduleLayoutRefresh() {
      this.bridge.uiHandler.post(new LayoutRefreshTask(this));
   }

   /**
    * Hit-tests the raw screen point against the container's on-screen rectangle. For example, a
    * container at (100, 200) sized 300 by 150 spans 100..400 by 200..350, so raw (150, 250) is
    * inside and (150, 360) is not. Rect.contains excludes the right and bottom edges, and a null
    * container gives false.
    */
   public final boolean isInsideContainer(MotionEvent event) {
      if(this.bridge.containerView == null) {
         return false;
      } else {
         boolean defaultResult = false;
         int[] location = new int[2];
         this.bridge.containerView.getLocationOnScreen(location);
         Rect bounds = new Rect(location[0], location[1], location[0] + this.bridge.containerView.getWidth(), location[1] + this.bridge.containerView.getHeight());
         boolean inside = defaultResult;
         if(bounds.contains((int)event.getRawX(), (int)event.getRawY())) {
            inside = true;
         }

         return inside;
      }
   }
}
