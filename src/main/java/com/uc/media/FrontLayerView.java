/*
 * Frame layout that keeps at most one BringToFrontTask pending. Becoming visible posts one to the
 * bridge's UI handler in always-on-top mode, and any other visibility cancels the pending task and
 * drops it.
 */
package com.uc.media;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class FrontLayerView extends FrameLayout {
   public final MediaControllerBridge bridge;
   public Runnable bringToFrontTask;

   public FrontLayerView(MediaControllerBridge bridge, Context context) {
      super(context);
      this.bridge = bridge;
   }

   @Override
   public final void onVisibilityChanged(View changedView, int visibility) {
      super.onVisibilityChanged(changedView, visibility);
      // 0 is View.VISIBLE. The null check stops a second task from being queued while one is still
      // pending.
      if(visibility == 0) {
         if(this.bridge.alwaysOnTop && this.bringToFrontTask == null) {
            this.bringToFrontTask = new BringToFrontTask(this);
            this.bridge.uiHandler.post(this.bringToFrontTask);
         }
      } else if(this.bringToFrontTask != null) {
         this.bridge.uiHandler.removeCallbacks(this.bringToFrontTask);
         this.bringToFrontTask = null;
      }

   }
}
