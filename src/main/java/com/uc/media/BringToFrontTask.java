/*
 * Runnable that raises a FrontLayerView once, if the bridge still wants it on top.
 */
package com.uc.media;

import com.uc.media.util.MediaLog;

public final class BringToFrontTask implements Runnable {
   public final FrontLayerView view;

   public BringToFrontTask(FrontLayerView view) {
      this.view = view;
   }

   @Override
   public final void run() {
      // The field is cleared first so the view can post a new task later, even when this run skips
      // the raise.
      this.view.bringToFrontTask = null;
      if(this.view.bridge.alwaysOnTop && this.view.getParent() != null && this.view.getWindowToken() != null) {
         MediaLog.debug(this.view.bridge.logTag, "bringToFront");
         this.view.bringToFront();
      }

   }
}
